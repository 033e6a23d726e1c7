/*
 * Builds the request signature and the encrypted parameter payload from a string map. Both sort
 * entries by key through a TreeMap, so the server reaches the same string from the same
 * parameters. The class is a static holder with a private constructor.
 */
package com.evdeza.xchat_core.utils;

import com.evdeza.papa.utils.DesUtils;
import com.evdeza.papa.utils.Md5Utils;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求参数的签名和加密。
 * <p>
 * 签名（请求头 "sign"，以及短信接口的 "sign" 参数）：
 * <pre>
 *   去掉值为 null 的参数，按参数名（String 自然顺序）升序排列，拼成 k1=v1&amp;k2=v2...，
 *   末尾再拼上 "&amp;key=" + 密钥，对整串的 UTF-8 字节做 MD5，取大写十六进制（32 位）。
 *   没有参数时整串就是 "key=" + 密钥。
 * </pre>
 * 加密（短信接口的 "params" 参数）：把参数按参数名升序写成 JSON 对象（值都是字符串），
 * 再用 {@link DesUtils#encryptWithDefaultKey(String)} 加密（DES 默认密钥 + Base64，去掉空白）。
 * 服务器解密 params 得到同一组参数，再按上面的规则算签名与 sign 比对。
 */
public class APIEncryptUtil {

    /**
     * 签名密钥，和服务器约定
     */
    private static final String SIGN_KEY = "YOUR_SECRET_KEY";

    private static final String CHARSET = "UTF-8";

    private static final Gson GSON = new Gson();

    private APIEncryptUtil() {
    }

    /**
     * 参数签名，规则见类说明
     */
    public static String paramsToSign(Map<String, String> params) throws UnsupportedEncodingException {
        // Trace for {b=2, a=1, c=null}: the TreeMap yields a, b, c, and c is skipped for its null
        // value. The text becomes a=1&b=2& followed by key= and the signing key, and its UTF-8
        // bytes are then hashed.
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                builder.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        // Appended even when params is null or empty, so every signature covers the key.
        builder.append("key=").append(SIGN_KEY);
        return Md5Utils.md5Hex(builder.toString().getBytes(CHARSET));
    }

    /**
     * 参数加密，规则见类说明
     */
    public static String encryptParams(Map<String, String> params) throws Exception {
        // Nulls are filtered out before insertion, so the TreeMap never receives a null key, which
        // natural ordering would reject.
        Map<String, String> sorted = new TreeMap<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    sorted.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return DesUtils.encryptWithDefaultKey(GSON.toJson(sorted));
    }

    /**
     * 把 application/x-www-form-urlencoded 格式的文本（a=1&amp;b=%E4%B8%AD）解析成参数表；
     * 没有 "=" 的项值为空字符串，同名参数取最后一个。
     */
    public static Map<String, String> urlEncodeToMap(String urlEncoded) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        if (urlEncoded == null || urlEncoded.isEmpty()) {
            return map;
        }
        for (String pair : urlEncoded.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            // Only the first = splits the pair, so a=1=2 gives key a and value 1=2.
            int index = pair.indexOf('=');
            String key = index < 0 ? pair : pair.substring(0, index);
            String value = index < 0 ? "" : pair.substring(index + 1);
            // Both halves are decoded with URLDecoder, which also turns + into a space, e.g.
            // c=x%3Dy+z gives c mapped to "x=y z".
            map.put(URLDecoder.decode(key, CHARSET), URLDecoder.decode(value, CHARSET));
        }
        return map;
    }
}
