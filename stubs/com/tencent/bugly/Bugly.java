/*
 * Stand-in for Tencent Bugly's Bugly (crash reporting and upgrade service): keeps what the app
 * sets; there is no Bugly server here, so nothing is reported.
 */
package com.tencent.bugly;

import android.content.Context;

public final class Bugly {
    private static String appId;
    private static boolean debug;
    private static String appChannel;
    private static String userId;
    private static boolean developmentDevice;
    private static boolean initialized;

    private Bugly() {
    }

    public static synchronized void init(Context context, String id, boolean isDebug) {
        appId = id;
        debug = isDebug;
        initialized = true;
    }

    public static synchronized void setAppChannel(Context context, String channel) {
        appChannel = channel;
    }

    public static synchronized void setUserId(Context context, String id) {
        userId = id;
    }

    public static synchronized void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
        developmentDevice = isDevelopmentDevice;
    }

    // ---- stand-in only: what was set ----

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized String getAppChannel() {
        return appChannel;
    }

    public static synchronized String getUserId() {
        return userId;
    }
}
