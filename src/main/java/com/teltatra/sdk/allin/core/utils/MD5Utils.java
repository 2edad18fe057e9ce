/*
 * Computes MD5 digests of strings encoded as UTF-8, of whole files, and of a byte range within a
 * file, and formats digests as lowercase hex. The string and range methods report failure by
 * returning null, while the whole-file methods throw I/O and algorithm errors to the caller.
 */
package com.teltatra.sdk.allin.core.utils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Description:          MD5工具类
 */
public class MD5Utils {

    /**
     * Returns the raw 16-byte digest, or null for null input or when MD5 is unavailable.
     */
    public static byte[] getMd5ByteDigest(String pInput) {
        if (pInput != null) {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(getBytes(pInput));
                return digest.digest();
            } catch (NoSuchAlgorithmException e) {
            }
        }
        return null;
    }

    public static String getMd5Digest(String input) {
        if (input != null) {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(getBytes(input));
                // The "%1$032X" format zero-pads to 32 hex digits, so a digest starting with a
                // zero byte keeps its leading "00". The sign argument of 1 keeps the number
                // positive.
                input = String.format("%1$032X", new BigInteger(1, digest.digest())).toLowerCase();
            } catch (NoSuchAlgorithmException e) {
            }
            // If MD5 is unavailable, the original input string comes back unchanged rather than a
            // digest.
            return input;
        }
        return null;
    }

    /**
     * A null file gives null. Reading in 4096-byte chunks keeps memory flat for large files, and
     * the stream is closed even when a read throws.
     */
    public static byte[] getFileMD5Digest(File file) throws NoSuchAlgorithmException, IOException {
        if (file != null) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            FileInputStream inStream = new FileInputStream(file);
            try {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = inStream.read(buffer)) != -1) {
                    digest.update(buffer, 0, len);
                }
            } finally {
                IOUtils.closeQuietly(inStream);
            }
            return digest.digest();
        }
        return null;
    }

    public static byte[] getFileMD5Digest(String filePath) throws NoSuchAlgorithmException, IOException {
        File file = new File(filePath);
        return getFileMD5Digest(file);
    }

    /**
     * Hashes up to length bytes starting at fstartPos. An empty or missing file, or any error,
     * gives null.
     */
    public static byte[] getPartOfFileMD5Digest(String filePath, long fstartPos, long length) {
        File file = new File(filePath);
        byte[] bArray = null;
        if (file.length() > 0) {
            RandomAccessFile randomAccessFile = null;
            try {
                randomAccessFile = new RandomAccessFile(file, "r");
                long seekPos = fstartPos;
                // A start position that is negative or at or past the end falls back to 0 instead
                // of failing.
                if (fstartPos < 0 || fstartPos >= file.length()) {
                    seekPos = 0;
                }
                randomAccessFile.seek(seekPos);
                byte[] buffer = new byte[4096];
                MessageDigest digest = MessageDigest.getInstance("MD5");
                int readLength = 0;
                // The end of the file stops the loop early, so the digest then covers fewer than
                // length bytes.
                while (readLength < length) {
                    int dataRead = randomAccessFile.read(buffer);
                    if (dataRead == -1) {
                        break;
                    } else {
                        // For length 10000, the reads hash 4096, 4096, then only 1808 bytes of the
                        // third chunk, so exactly length bytes are hashed.
                        if (dataRead > 0 && readLength + dataRead > length) {
                            // The remainder is smaller than the 4096-byte buffer, so the int cast
                            // cannot overflow.
                            int remain = (int) (length - readLength);
                            digest.update(buffer, 0, remain);
                            readLength += remain;
                        } else {
                            digest.update(buffer, 0, dataRead);
                            readLength += dataRead;
                        }
                    }
                }
                bArray = digest.digest();
            } catch (Exception e) {
                Flog.e("MD5", e.getMessage());
            } finally {
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return bArray;
    }

    public static byte[] getBytes(final String data) {
        try {
            return data.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported on the Java platform, so this fallback to the platform
            // charset should not be reached in practice.
            return data.getBytes();
        }
    }

    /**
     * Zero-pads to at least 32 hex digits, which fits a 16-byte MD5 digest. A longer array gives
     * more digits, and null gives null.
     */
    public static String toHexString(byte[] bytes) {
        if (bytes != null) {
            return String.format("%1$032X", new BigInteger(1, bytes)).toLowerCase();
        }
        return null;
    }
}
