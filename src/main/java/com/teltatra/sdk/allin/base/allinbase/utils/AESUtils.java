/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, and passes ciphertext
 * around as Base64 text. The one-argument encrypt and decrypt hand the class's default key and IV
 * to the three-argument forms, so output of encrypt(String) decrypts with decrypt(String). Any
 * failure prints a stack trace and yields null.
 */
package com.teltatra.sdk.allin.base.allinbase.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密解密工具类
 */
public class AESUtils {

    private static final String TAG = "AESUtils";

    private static final String AES = "AES";

    private static final String CBC_PKCS5_PADDING = "AES/CBC/PKCS5Padding";

    private static final String DEFAULT_AES_IV = "AES_IV_PLACEHOLD";

    /**
     * Key and IV are each 16 characters, so 16 bytes in an ASCII-compatible charset. AES needs a
     * 16-byte IV and a 16, 24 or 32-byte key; other lengths make init throw, which leads to null.
     */
    private static final String DEFAULT_AES_KEY = "AES_KEY_PLACEHLD";

    public static String encrypt(String value) {
        return encrypt_AES(DEFAULT_AES_KEY, value, DEFAULT_AES_IV);
    }

    /**
     * 加密
     *
     * @param sKey
     * @param cleartext
     * @param sIv
     * @return Base64字符串
     */
    public static String encrypt_AES(String sKey, String cleartext, String sIv) {
        try {
            // Key, IV and plaintext become bytes in the platform default charset.
            byte[] rawKey = sKey.getBytes();
            SecretKeySpec keySpec = new SecretKeySpec(rawKey, AES);
            Cipher cipher = Cipher.getInstance(CBC_PKCS5_PADDING);
            IvParameterSpec iv = new IvParameterSpec(sIv.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
            byte[] encrypted = cipher.doFinal(cleartext.getBytes());
            // Base64.DEFAULT wraps its output with line breaks, and removing the separator leaves
            // one unbroken line.
            return Base64.encodeToString(encrypted, Base64.DEFAULT).replaceAll(System.getProperty("line.separator"), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解密
     *
     * @param source
     * @return
     */
    public static String decrypt(String source) {
        return decrypt(DEFAULT_AES_KEY, source, DEFAULT_AES_IV);
    }

    /**
     * 解密
     *
     * @param sKey       key
     * @param ciphertext 要解密的数据
     * @param sIv        iv
     * @return
     */
    public static String decrypt(String sKey, String ciphertext, String sIv) {
        try {
            // The key is encoded as ASCII here, while encrypt_AES uses the default charset, so the
            // bytes agree for ASCII keys.
            byte[] raw = sKey.getBytes("ASCII");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, AES);
            Cipher cipher = Cipher.getInstance(CBC_PKCS5_PADDING);
            IvParameterSpec iv = new IvParameterSpec(sIv.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            byte[] encrypted1 = Base64.decode(ciphertext, Base64.DEFAULT);
            byte[] original = cipher.doFinal(encrypted1);
            // The plaintext is decoded in the default charset. A wrong key or IV usually makes
            // doFinal throw a padding error, which returns null.
            return new String(original);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
