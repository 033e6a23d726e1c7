/*
 * Part of the local stand-in for the app's back-end server (com.evdeza.server, see ApiServer).
 * Plain JDK code (javax.crypto, java.util.Base64), no Android classes, so it also runs outside Android.
 */
package com.evdeza.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * The protocol encodings the app uses, seen from the server side:
 * <ul>
 * <li>DES (ECB, PKCS5 padding) with the default key of com.evdeza.papa.utils.DesUtils, then Base64: the
 * "papa-param" of ParamsEncryptionInterceptor, passwords, APIEncryptUtil.encryptParams, event/msg payloads and
 * the data of IM attachments whose first type is above 26.</li>
 * <li>"papa-sign": MD5("papa-param=" + encrypted + "&amp;secretKey=" + secret), upper-case hex.</li>
 * <li>"sign" (header, and the sign parameter of the SMS calls): APIEncryptUtil.paramsToSign, i.e. MD5 of the
 * non-null parameters sorted by name as k=v&amp;... followed by "key=" + secret, upper-case hex.</li>
 * </ul>
 */
public final class ServerCrypto {

    static final String DES_KEY = "DES_KEY_PLACEHOLDER";
    static final String SECRET_KEY = "YOUR_SECRET_KEY";

    private ServerCrypto() {
    }

    /**
     * DES + Base64 (no line breaks), as DesUtils.encryptText does with the default key. Unlike
     * DesUtils.encryptWithDefaultKey the text keeps its whitespace.
     */
    public static String encrypt(String plain) {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException("DES encrypt failed", e);
        }
    }

    /**
     * Reverses {@link #encrypt} and DesUtils.encryptWithDefaultKey. Tolerates line breaks and a '+' that a
     * form decoder turned into a space. Returns null when the text is not a valid cipher text.
     */
    public static String decrypt(String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return null;
        }
        try {
            String clean = encoded.trim().replace(' ', '+').replaceAll("[\\r\\n\\t]", "");
            byte[] bytes = Base64.getMimeDecoder().decode(clean);
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(bytes), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, factory.generateSecret(new DESKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8))));
        return cipher;
    }

    public static String md5Upper(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The "papa-sign" header that goes with an encrypted papa-param. */
    public static String papaSign(String encryptedParam) {
        return md5Upper("papa-param=" + encryptedParam + "&secretKey=" + SECRET_KEY);
    }

    /** APIEncryptUtil.paramsToSign: null values dropped, names sorted, "key=" + secret appended. */
    public static String paramsSign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        sb.append("key=").append(SECRET_KEY);
        return md5Upper(sb.toString());
    }

    /**
     * An IM custom attachment as the app's CustomAttachParser reads it: {"first":..,"second":..,"data":..};
     * for first above 26 the data object travels as a DES + Base64 string.
     */
    public static String packAttachment(int first, int second, Object data) {
        Map<String, Object> m = Json.obj("first", first, "second", second);
        if (data != null) {
            String json = data instanceof String ? (String) data : Json.toJson(data);
            m.put("data", first > 26 ? encrypt(json) : Json.parse(json));
        }
        return Json.toJson(m);
    }

    /** Sec-WebSocket-Accept for a Sec-WebSocket-Key (RFC 6455). */
    static String webSocketAccept(String key) {
        try {
            byte[] sha1 = MessageDigest.getInstance("SHA-1")
                    .digest((key.trim() + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1));
            return Base64.getEncoder().encodeToString(sha1);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
