/*
 * Reads the device model, the API level and a combined manufacturer, model and release string
 * directly from android.os.Build.
 */
package com.evdeza.papa.utils;

import android.os.Build;

/**
 * 设备信息（上报给服务器用）。
 */
public class DeviceUtils {

    /**
     * 机型，例如 “MI 8”。
     */
    public static String getDeviceType() {
        return Build.MODEL;
    }

    /**
     * 系统 API 级别，例如 28。
     */
    public static int getApiVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 厂商、机型和系统版本，例如 “Xiaomi MI 8 Android 9”。
     */
    public static String getDeviceInfo() {
        // The three Build values go in unchanged, joined by single spaces and the literal word
        // Android.
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }
}
