/*
 * Part of the local stand-in for the app's back-end server (com.evdeza.server, see ApiServer):
 * one HTTP request as the app's interceptors send it, decoded.
 */
package com.evdeza.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parameters come from the query (GET) and the form body (POST). The app's ParamsEncryptionInterceptor moves
 * all of them into one "papa-param" (DES + Base64 of a JSON object whose values are strings, or string arrays
 * for "name[]" fields) and signs it with the "papa-sign" header; that is decoded here and checked. The
 * "sign" header of ParamsInterceptor is checked too (see {@link ApiServer#setStrictSign}). Names ending in
 * "[]" are read as lists under the name without the brackets.
 */
public final class ApiRequest {

    public final String method;
    /** The path without the leading slash, e.g. "room/get". */
    public final String path;
    public final Headers headers;
    final ServerState state;
    private final Map<String, Object> params;
    /** True when the parameters came in an encrypted papa-param. */
    public final boolean encrypted;
    /** The request body as sent when it was binary (multipart or application/octet-stream), else empty. */
    byte[] body = new byte[0];

    ApiRequest(String method, String path, Headers headers, Map<String, Object> params, boolean encrypted, ServerState state) {
        this.method = method;
        this.path = path;
        this.headers = headers;
        this.params = params;
        this.encrypted = encrypted;
        this.state = state;
    }

    static ApiRequest parse(HttpExchange ex, ServerState state) throws IOException {
        String path = ex.getRequestURI().getPath();
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        Map<String, Object> params = new LinkedHashMap<>();
        putForm(params, ex.getRequestURI().getRawQuery());
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        boolean binary = contentType != null && (contentType.toLowerCase().contains("multipart") || contentType.toLowerCase().contains("octet-stream"));
        if (body.length > 0 && !binary) {
            String text = new String(body, StandardCharsets.UTF_8);
            if (contentType == null || contentType.toLowerCase().contains("urlencoded") || !text.trim().startsWith("{")) {
                putForm(params, text);
            } else {
                putJson(params, Json.parse(text).getAsJsonObject());
            }
        }
        boolean encrypted = false;
        Object papa = params.remove("papa-param");
        if (papa instanceof String) {
            String plain = ServerCrypto.decrypt((String) papa);
            if (plain == null) {
                throw new Json.ApiError(ApiServer.CODE_BAD_REQUEST, "papa-param 解密失败");
            }
            String papaSign = ex.getRequestHeaders().getFirst("papa-sign");
            if (papaSign != null && !papaSign.equalsIgnoreCase(ServerCrypto.papaSign((String) papa))) {
                throw new Json.ApiError(ApiServer.CODE_BAD_REQUEST, "papa-sign 签名错误");
            }
            putJson(params, Json.parse(plain).getAsJsonObject());
            encrypted = true;
        }
        String sign = ex.getRequestHeaders().getFirst("sign");
        if (sign != null && !sign.isEmpty() && !sign.equalsIgnoreCase(ServerCrypto.paramsSign(signedParams(params)))) {
            ApiServer.log("sign mismatch on " + path + " (whitespace is stripped from papa-param, so values with spaces cannot match)");
            if (ApiServer.strictSign) {
                throw new Json.ApiError(ApiServer.CODE_BAD_REQUEST, "sign 签名错误");
            }
        }
        ApiRequest request = new ApiRequest(ex.getRequestMethod().toUpperCase(), path, ex.getRequestHeaders(), params, encrypted, state);
        if (binary) {
            request.body = body;
        }
        return request;
    }

    /** The map that ParamsInterceptor signed: everything but the ticket, "name[]" fields by their last value. */
    private static Map<String, String> signedParams(Map<String, Object> params) {
        Map<String, String> m = new HashMap<>();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (e.getValue() instanceof List) {
                List<?> l = (List<?>) e.getValue();
                if (!l.isEmpty()) {
                    m.put(e.getKey() + "[]", String.valueOf(l.get(l.size() - 1)));
                }
            } else {
                m.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        m.remove("ticket");
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    @SuppressWarnings("unchecked")
    private static void putForm(Map<String, Object> params, String raw) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            String key = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            String value = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
            if (key.endsWith("[]")) {
                key = key.substring(0, key.length() - 2);
                Object old = params.get(key);
                List<String> list = old instanceof List ? (List<String>) old : new ArrayList<String>();
                list.add(value);
                params.put(key, list);
            } else {
                params.put(key, value);
            }
        }
    }

    private static void putJson(Map<String, Object> params, JsonObject obj) {
        for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
            String key = e.getKey().endsWith("[]") ? e.getKey().substring(0, e.getKey().length() - 2) : e.getKey();
            JsonElement v = e.getValue();
            if (v == null || v.isJsonNull()) {
                continue;
            }
            if (v.isJsonArray()) {
                List<String> list = new ArrayList<>();
                for (JsonElement item : v.getAsJsonArray()) {
                    list.add(item.isJsonPrimitive() ? item.getAsString() : item.toString());
                }
                params.put(key, list);
            } else {
                params.put(key, v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        }
    }

    // ------------------------------------------------------------------ parameters

    public boolean has(String key) {
        String v = str(key);
        return v != null && !v.isEmpty();
    }

    /** The value, or null. A list gives its last element. */
    public String str(String key) {
        Object v = params.get(key);
        if (v instanceof List) {
            List<?> l = (List<?>) v;
            return l.isEmpty() ? null : String.valueOf(l.get(l.size() - 1));
        }
        return v == null ? null : String.valueOf(v);
    }

    public String str(String key, String def) {
        String v = str(key);
        return v == null ? def : v;
    }

    /** The value; a missing or empty one is an error (400). */
    public String need(String key) {
        String v = str(key);
        if (v == null || v.isEmpty()) {
            throw new Json.ApiError(ApiServer.CODE_BAD_REQUEST, "缺少参数 " + key);
        }
        return v;
    }

    public long lng(String key, long def) {
        String v = str(key);
        if (v == null || v.trim().isEmpty() || "null".equals(v)) {
            return def;
        }
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            throw new Json.ApiError(ApiServer.CODE_BAD_REQUEST, "参数 " + key + " 不是数字");
        }
    }

    public long needLong(String key) {
        need(key);
        return lng(key, 0);
    }

    public int integer(String key, int def) {
        return (int) lng(key, def);
    }

    public boolean bool(String key, boolean def) {
        String v = str(key);
        if (v == null || v.isEmpty()) {
            return def;
        }
        return "true".equalsIgnoreCase(v) || "1".equals(v);
    }

    /** A list parameter: "name[]" fields, a JSON array, or one comma separated value. */
    public List<String> list(String key) {
        Object v = params.get(key);
        List<String> out = new ArrayList<>();
        if (v instanceof List) {
            for (Object o : (List<?>) v) {
                out.add(String.valueOf(o));
            }
        } else if (v != null && !String.valueOf(v).trim().isEmpty()) {
            for (String s : Arrays.asList(String.valueOf(v).split(","))) {
                if (!s.trim().isEmpty()) {
                    out.add(s.trim());
                }
            }
        }
        return out;
    }

    public List<Long> longList(String key) {
        List<Long> out = new ArrayList<>();
        for (String s : list(key)) {
            try {
                out.add(Long.parseLong(s.trim()));
            } catch (NumberFormatException e) {
                throw new Json.ApiError(ApiServer.CODE_BAD_REQUEST, "参数 " + key + " 不是数字列表");
            }
        }
        return out;
    }

    public Map<String, Object> params() {
        return Collections.unmodifiableMap(params);
    }

    /**
     * The address of this server as the caller reached it, with a trailing slash (from the Host header), for
     * the web pages and files it serves: the app only lets pages of its own server use the JS bridge.
     */
    public String webBase() {
        String host = headers.getFirst("Host");
        if (host == null || host.isEmpty()) {
            // HTTP/1.1 clients always send Host; this is only a last resort
            host = "127.0.0.1";
        }
        return "http://" + host + "/";
    }

    // ------------------------------------------------------------------ caller

    /**
     * The logged-in user making the call: the owner of the "ticket" parameter. Without a ticket the "uid"
     * header (set by ParamsInterceptor) is taken when it names an existing user. Anything else is 401.
     */
    public ServerState.User caller() {
        ServerState.User u = callerOrNull();
        if (u == null) {
            String ticket = str("ticket");
            throw new Json.ApiError(ApiServer.CODE_UNAUTHORIZED, ticket != null && !ticket.isEmpty() ? "登录已过期，请重新登录" : "请先登录");
        }
        return u;
    }

    /** The caller as {@link #caller()} finds him, or null (anonymous, or a ticket this server never issued). */
    public ServerState.User callerOrNull() {
        String ticket = str("ticket");
        if (ticket != null && !ticket.isEmpty()) {
            Long uid = state.tickets.get(ticket);
            return uid == null ? null : state.users.get(uid);
        }
        String header = headers.getFirst("uid");
        if (header != null && header.matches("\\d+")) {
            return state.users.get(Long.parseLong(header));
        }
        return null;
    }

    /** The uid of {@link #callerOrNull()}, 0 when there is none: whom the JSON views are written for. */
    public long viewerUid() {
        ServerState.User u = callerOrNull();
        return u == null ? 0 : u.uid;
    }

    /** The user named by a uid parameter (404 if there is none). */
    public ServerState.User user(String key) {
        return state.user(needLong(key));
    }

    /** The user named by a uid parameter, or the caller when the parameter is missing. */
    public ServerState.User userOrCaller(String key) {
        return has(key) ? user(key) : caller();
    }
}
