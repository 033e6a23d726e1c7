package com.evdeza.papa.utils;

import com.google.gson.Gson;

/**
 * 共用一个 Gson 做 JSON 转换。
 */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * json 格式不对时抛出 JsonSyntaxException；json 为 null 时返回 null。
     */
    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
