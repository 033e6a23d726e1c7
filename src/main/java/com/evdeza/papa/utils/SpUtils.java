/*
 * Keeps one wrapper per SharedPreferences file name in a static map so that repeated lookups reuse
 * the same object, and offers string and long reads and writes. Writes use apply(), which updates
 * memory at once and writes to disk in the background.
 */
package com.evdeza.papa.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;

/**
 * SharedPreferences工具类，按名称缓存实例
 */

public final class SpUtils {
    /**
     * Keyed by file name. Entries are never removed, so each wrapper lives as long as the class
     * does.
     */
    private static SimpleArrayMap<String, SpUtils> instances = new SimpleArrayMap();
    private SharedPreferences preferences;

    private SpUtils(String spName) {
        this.preferences = AppContext.getAppContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static SpUtils getDefault() {
        return getInstance("spUtils");
    }

    public static SpUtils getInstance(String spName) {
        // Null or empty names map to the same file as getDefault().
        if (TextUtils.isEmpty(spName)) {
            spName = "spUtils";
        }

        SpUtils spUtils = instances.get(spName);
        if (spUtils == null) {
            spUtils = new SpUtils(spName);
            instances.put(spName, spUtils);
        }

        return spUtils;
    }

    public void putString2(@NonNull String key, @NonNull String value) {
        this.preferences.edit().putString(key, value).apply();
    }

    public String getString(@NonNull String key) {
        // A missing key gives an empty string, not null.
        return this.getStringOrDefault(key, "");
    }

    public String getStringOrDefault(@NonNull String key, @NonNull String defaultValue) {
        return this.preferences.getString(key, defaultValue);
    }

    public void putLong2(@NonNull String key, long value) {
        this.preferences.edit().putLong(key, value).apply();
    }

    public long getLong(@NonNull String key, long defaultValue) {
        return this.preferences.getLong(key, defaultValue);
    }
}
