/*
 * Part of the local stand-in for the app's back-end server (com.evdeza.server, see ApiServer):
 * small JSON helpers on Gson and the error type that handlers throw.
 */
package com.evdeza.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Responses are built as maps and lists and written with Gson. Every answer has the shape the app's
 * ServiceResult reads: {"code":200,"message":"success","data":...}.
 */
public final class Json {

    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private Json() {
    }

    /** An ordered map from alternating keys and values. */
    public static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put(String.valueOf(kv[i]), kv[i + 1]);
        }
        return m;
    }

    public static <T> List<T> list(Collection<T> items) {
        return new ArrayList<>(items);
    }

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }

    /** Parses to a Gson tree, which keeps integers as integers when written again. */
    public static JsonElement parse(String json) {
        return new JsonParser().parse(json);
    }

    public static String result(int code, String message, Object data) {
        return toJson(obj("code", code, "message", message, "data", data));
    }

    /** A page of a list: page counts from 1, a size below 1 means the whole list. */
    public static <T> List<T> page(List<T> all, int page, int size) {
        if (size < 1) {
            return new ArrayList<>(all);
        }
        int from = Math.max(0, (Math.max(page, 1) - 1) * size);
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** A business error: the answer carries this code and message (the HTTP status stays 200). */
    public static final class ApiError extends RuntimeException {
        public final int code;
        /** Normally 200; a few answers (e.g. ornaments/pay without enough gold: 403) also fail at HTTP level. */
        public final int httpStatus;

        public ApiError(int code, String message) {
            this(200, code, message);
        }

        public ApiError(int httpStatus, int code, String message) {
            super(message);
            this.code = code;
            this.httpStatus = httpStatus;
        }
    }
}
