/* Stand-in for Baidu Mobile Stat's StatService (usage analytics): keeps the settings; nothing is counted or sent. */
package com.baidu.mobstat;

import android.content.Context;

public final class StatService {
    private static String appKey;
    private static String appChannel;
    private static int sessionTimeOut;
    private static boolean debugOn;
    private static boolean started;

    private StatService() {
    }

    public static synchronized void setAppKey(String key) {
        appKey = key;
    }

    public static synchronized void setAppChannel(Context context, String channel, boolean saveChannelWithCode) {
        appChannel = channel;
    }

    /** Which exceptions to report (a set of flags): there is nothing to report to. */
    public static synchronized void setOn(Context context, int exceptionLogFlags) {
    }

    public static synchronized void setSessionTimeOut(int seconds) {
        sessionTimeOut = seconds;
    }

    public static synchronized void setDebugOn(boolean on) {
        debugOn = on;
    }

    public static synchronized void start(Context context) {
        started = true;
    }
}
