/*
 * Computes MD5 digests of strings and files and renders them as 32-digit lowercase hex. Strings
 * are hashed as their UTF-8 bytes, and files are read in 4 KB chunks.
 */
package com.teltatra.sdk.allin.base.allinbase.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * Returns null for null input; for example, "abc" gives "900150983cd24fb0d6963f7d28e17f72".
     */
    public static String getMd5Digest(String pInput) {

        String result = null;

        if (pInput != null) {
            try {

                MessageDigest digest = MessageDigest.getInstance("MD5");

                digest.update(getBytes(pInput));

                // BigInteger(1, ...) reads the bytes as a positive number. The %032X width
                // restores leading zeros that BigInteger drops, so a digest starting with 0x00
                // still yields 32 digits.
                result = String.format("%1$032X", new BigInteger(1, digest.digest())).toLowerCase();

            } catch (NoSuchAlgorithmException e) {
                // without MD5 support the input is returned unchanged
                result = pInput;
            }
        }

        return result;
    }

    /**
     * Returns the raw 16-byte digest, or null for a null file. A missing or unreadable file throws
     * IOException to the caller.
     */
    public static byte[] getFileMD5Digest(final File file)
            throws NoSuchAlgorithmException, IOException {

        if (file != null) {

            MessageDigest digest = MessageDigest.getInstance("MD5");

            FileInputStream fis = new FileInputStream(file);
            try {

            byte[] buffer = new byte[4096];

            int len;

            while ((len = fis.read(buffer)) != -1) {

                digest.update(buffer, 0, len);
            }

            } finally {
                // A close failure is only printed, so the digest is still returned.
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return digest.digest();
        }

        return null;
    }

    public static byte[] getFileMD5Digest(final String fileUrl)
            throws NoSuchAlgorithmException, IOException {

        return getFileMD5Digest(new File(fileUrl));
    }

    /**
     * Returns null when the digest is null.
     */
    public static String getFileMD5Str(final String fileUrl)
            throws NoSuchAlgorithmException, IOException {

        return toHexString(getFileMD5Digest(fileUrl));
    }

    public static String getFileMd5Str(File file) throws NoSuchAlgorithmException, IOException {
        return toHexString(getFileMD5Digest(file));
    }

    /**
     * UTF-8 is a charset every Java platform must support, so the default-charset fallback is not
     * expected to run.
     */
    @SuppressWarnings("checkstyle:abbreviationaswordinname")
    public static byte[] getBytes(final String pSource) {

        try {

            return pSource.getBytes("UTF-8");

        } catch (UnsupportedEncodingException e) {

            return pSource.getBytes();
        }
    }

    /**
     * Pads to at least 32 digits, the length of a 16-byte digest; longer arrays give longer
     * strings.
     */
    public static String toHexString(final byte[] pByteArray) {

        String result = null;

        if (pByteArray != null) {

            result = String.format("%1$032X", new BigInteger(1, pByteArray)).toLowerCase();
        }

        return result;
    }
}
