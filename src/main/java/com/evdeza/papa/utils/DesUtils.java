/*
 * Encrypts and decrypts text with DES, using either a caller's key or a fixed default key, and
 * carries ciphertext as Base64 text. Encryption turns the UTF-8 bytes into ciphertext,
 * Base64-encodes it and strips all whitespace, including the line breaks that Base64.DEFAULT
 * inserts. Decryption Base64-decodes, decrypts and reads the result as UTF-8.
 */
package com.evdeza.papa.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.Key;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesUtils {

    static String ALGORITHM = "DES";

    static String CHARSET = "UTF-8";

    private static byte[] encryptBytes(byte[] data, String key) throws Exception {
        return cipherEncrypt(data, generateSecretKey(key), ALGORITHM);
    }

    private static byte[] decryptBytes(byte[] data, String key) throws Exception {
        return cipherDecrypt(data, generateSecretKey(key), ALGORITHM);
    }


    /**
     * DESKeySpec takes the first 8 bytes of the key in the platform default encoding and throws
     * InvalidKeyException when there are fewer than 8.
     */
    public static SecretKey generateSecretKey(String key) throws Exception {
        DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(ALGORITHM);
        return secretKeyFactory.generateSecret(desKeySpec);
    }

    /**
     * Unlike encryptWithDefaultKey, this keeps whitespace in the plaintext; only the Base64 output
     * is stripped.
     */
    public static String encryptText(String text, String key) throws Exception {
        String result = StringUtils2.bytesToString(Base64.encode(encryptBytes(text.getBytes(CHARSET), key), Base64.DEFAULT), Charset.defaultCharset());
        return removeWhitespace(result);
    }

    /**
     * 使用默认密钥加密
     *
     * @param str
     */
    public static String encryptWithDefaultKey(String str) throws Exception {
        // Whitespace is removed from the input before encryption, so "a b" and "ab" give the same
        // ciphertext.
        return removeWhitespace(StringUtils2.bytesToString(Base64.encode(encryptBytes(removeWhitespace(str).getBytes(CHARSET),
                "DES_KEY_PLACEHOLDER"), Base64.DEFAULT), Charset.defaultCharset()));
    }
    /**
     * Matches runs of whitespace, including tabs and line breaks; replaceAll with "" deletes them.
     */
    private static final Pattern p = Pattern.compile("\\s*|\t|\r|\n");

    public static String removeWhitespace(String str) {
        // Null input gives "" rather than null.
        return str !=null?p.matcher(str).replaceAll(""):"";
    }

    /**
     * Empty input returns null. Base64.decode accepts the line-break-free text that the encrypt
     * methods produce.
     */
    public static String decryptWithDefaultKey(String str) throws Exception {
        if (StringUtils2.isEmpty(str)) return null;
        byte[] bytes = decryptBytes(Base64.decode(str, Base64.DEFAULT), "DES_KEY_PLACEHOLDER");
        return new String(bytes, CHARSET);
    }

    /**
     * Cipher.getInstance("DES") uses the provider's default mode and padding. cipherDecrypt makes
     * the same call, so both directions agree.
     */
    private static byte[] cipherEncrypt(byte[] data, Key key, String transformation) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    private static byte[] cipherDecrypt(byte[] data, Key key, String transformation) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(data);
    }

}
