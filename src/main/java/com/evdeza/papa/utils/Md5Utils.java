/*
 * Computes MD5 digests and renders them as uppercase hexadecimal. md5String hashes the string's
 * default-charset bytes, md5Bytes runs MessageDigest, and toHexString maps each byte to two
 * characters. Null or empty input yields null, not the digest of empty data.
 */
package com.evdeza.papa.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Utils {

    public static String DES_TRANSFORMATION = "DES/ECB/NoPadding";

    public static String TRIPLE_DES_TRANSFORMATION = "DESede/ECB/NoPadding";

    public static String AES_TRANSFORMATION = "AES/ECB/NoPadding";

    /**
     * 对字符串进行MD5算法编码
     *
     * @param str 字符串
     * @return 编码后字符串
     */
    public static String md5String(String str) {
        // A null str throws here. "" gives null, because digest rejects zero-length data.
        return md5Hex(str.getBytes());
    }

    /**
     * 对数组进行MD5算法编码
     *
     * @param data 数组
     * @return 数组经MD5算法编码后的字符串
     */
    public static String md5Hex(byte[] data) {
        return toHexString(md5Bytes(data));
    }

    /**
     * 对数组进行MD5算法编码
     *
     * @param data 数组
     * @return 数组经MD5算法编码后的字节数组
     */
    public static byte[] md5Bytes(byte[] data) {
        return digest(data, "MD5");
    }

    private static byte[] digest(byte[] data, String algorithm) {
        // Zero-length data returns null, so callers must handle null as well as a hash.
        if (data == null || data.length <= 0) return null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            messageDigest.update(data);
            return messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    private static String toHexString(byte[] bytes) {
        if (bytes == null) return null;
        int len = bytes.length;
        if (len <= 0) return null;
        // Two hex characters per byte, so a 16-byte MD5 digest becomes a 32-character string.
        char[] ret = new char[len << 1];
        for (int i = 0, j = 0; i < len; i++) {
            // The byte is widened to int before the shift, so the mask is needed. Byte 0xAB is
            // -85, and >>> 4 gives 0x0FFFFFFA. & 0x0f keeps 0xA, giving 'A', and the low nibble
            // gives 'B'.
            ret[j++] = HEX_DIGITS[bytes[i] >>> 4 & 0x0f];
            ret[j++] = HEX_DIGITS[bytes[i] & 0x0f];
        }
        return new String(ret);
    }
}
