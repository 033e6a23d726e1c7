/*
 * Keeps one HTTP response as its status code and raw body bytes. getBody decodes the body as
 * UTF-8. getResult parses it once into a ServiceResult and caches it, and when parsing fails it
 * builds a result from the status code instead.
 */
package com.evdeza.xchat_core.bean.response;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.nio.charset.Charset;

/**
 * 一次HTTP应答的原始内容：HTTP状态码和应答体。
 * 应答体按服务器的统一格式 {"code":..,"message":..,"data":..} 解析成 {@link ServiceResult}，见 {@link #getResult()}。
 */
public class ResponseData {

    /**
     * A single static Gson instance is shared by all responses for parsing.
     */
    private static final Gson GSON = new Gson();
    /**
     * The same charset is used for encoding in the String constructors and for decoding in
     * getBody, so text round-trips unchanged.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * HTTP状态码；只有应答体、不知道状态码时为 0
     */
    public final int statusCode;

    /**
     * 应答体（UTF-8），可能为 null
     */
    public final byte[] data;

    /**
     * Filled in lazily by getResult; parsed keeps it from being computed twice.
     */
    private ServiceResult<Object> result;
    private boolean parsed;

    public ResponseData(int statusCode, byte[] data) {
        this.statusCode = statusCode;
        this.data = data;
    }

    public ResponseData(byte[] data) {
        this(0, data);
    }

    public ResponseData(int statusCode, String data) {
        // A null string stays null here instead of turning into "null" bytes.
        this(statusCode, data == null ? null : data.getBytes(UTF_8));
    }

    public ResponseData(String data) {
        this(0, data);
    }

    /**
     * 应答体文本，没有应答体时为 null
     */
    public String getBody() {
        // Builds a new String on every call; nothing is cached here.
        return data == null ? null : new String(data, UTF_8);
    }

    /**
     * 应答体解析出来的结果。应答体为空或不是统一格式时，返回一个 code 为 HTTP 状态码、message 为 null 的结果，
     * 所以不会返回 null。
     */
    @SuppressWarnings("unchecked")
    public ServiceResult<Object> getResult() {
        if (!parsed) {
            // Set before parsing, so a body that fails to parse is not tried again on later calls.
            parsed = true;
            String body = getBody();
            try {
                // A blank body such as "  " skips parsing and goes straight to the status-code
                // fallback.
                if (body != null && body.trim().length() > 0) {
                    // Uses the raw class, so data comes back as Gson's generic types, such as maps
                    // and lists, and not as a typed bean.
                    result = GSON.fromJson(body, ServiceResult.class);
                }
            } catch (JsonParseException | IllegalStateException e) {
                result = null;
            }
            // Example: status 502 with an empty body gives a result with code 502 and a null
            // message. The body "null" also lands here, because Gson returns null for it.
            if (result == null) {
                result = new ServiceResult<>();
                result.setCode(statusCode);
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return "ResponseData{statusCode=" + statusCode + ", body='" + getBody() + "'}";
    }
}
