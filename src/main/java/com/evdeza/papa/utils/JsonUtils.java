/*
 * Parses JSON into the given type by passing the call to GsonUtils.fromJson.
 */
package com.evdeza.papa.utils;

/**
 * 同 {@link GsonUtils}。
 */
public class JsonUtils {

    public static <T> T fromJson(String json, Class<T> type) {
        return GsonUtils.fromJson(json, type);
    }
}
