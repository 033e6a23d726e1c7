/*
 * Looks up this app's installed versionCode through PackageManager and returns 0 when the lookup
 * fails.
 */
package com.evdeza.papa.libcommon.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用版本。
 */
public final class AppVersionUtils {

    private AppVersionUtils() {
    }

    /**
     * 已安装的版本号（versionCode）；取不到时返回 0。
     */
    public static int getVersionCode(Context context) {
        try {
            // Flags 0 asks only for basic package info, which already contains versionCode.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException is the only failure caught. Returning 0 lets callers treat the
            // version as unknown.
            return 0;
        }
    }
}
