/*
 * Replacement for the NetEase IM UIKit's LogUtil (the UIKit is a source module that no registry
 * serves): tagged logging through android.util.Log.
 */
package com.netease.nim.uikit.common.util.log;

import android.util.Log;

public class LogUtil {

    private LogUtil() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
