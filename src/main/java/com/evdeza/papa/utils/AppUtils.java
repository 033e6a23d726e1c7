/*
 * Small app-wide helpers that reach the system through AppContext's Application, so each needs
 * AppContext.init to have run. They open a URL through a launch intent, finish every tracked
 * activity and exit the process, and read the package and version name. They also resolve a
 * distribution channel from PackerNg, falling back to the UMENG_CHANNEL manifest meta-data and
 * then to "official".
 */
package com.evdeza.papa.utils;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.mcxiaoke.packer.helper.PackerNg;

import java.util.List;

/**
 * 应用相关工具类
 */

public final class AppUtils {

    /**
     * 打开Url链接地址
     *
     * @param url 链接地址
     */
    public static void openUrl(String url) {
        // A null, empty or whitespace-only URL is ignored and starts nothing.
        if (isBlank(url)) return;
        AppContext.getApplication().startActivity(IntentUtils.getLaunchIntent(url));
    }

    /**
     * 应用退出
     */
    public static void exitApp() {
        List<Activity> stack = AppContext.activityStack;
        // Walks backwards, so removing index i never shifts the elements still to be visited.
        for (int i = stack.size() - 1; i >= 0; i--) {
            stack.get(i).finish();
            stack.remove(i);
        }
        // Ends the process once every tracked activity has been told to finish.
        System.exit(0);
    }

    /**
     * 获取当前应用包名（packageName）
     *
     * @return 包名
     */
    public static String getPackageName2() {
        return AppContext.getApplication().getPackageName();
    }

    /**
     * 获取App版本名称
     *
     * @return App版本名称
     */
    public static String getAppVersionName() {
        return getVersionNameByPackage(AppContext.getApplication().getPackageName());
    }

    /**
     * 根据包名获取App版本名称
     *
     * @return App版本名称
     */
    public static String getVersionNameByPackage(String packageName) {
        if (isBlank(packageName)) return null;
        PackageManager pm = AppContext.getApplication().getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(packageName, 0);
            // A NameNotFoundException is printed and turned into null, so callers get null both
            // for a blank name and for an unknown package.
            return pi == null ? null : pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * True for null, "" and strings of only whitespace such as " \t". Returns false at the first
     * non-whitespace character.
     */
    private static boolean isBlank(String str) {
        if (str == null) return true;
        int length = str.length();
        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(str.charAt(i)))
                return false;
        }
        return true;
    }

    public static String getChannelName() {
        try {

            // A non-empty PackerNg channel wins; the manifest meta-data is consulted only when it
            // is empty.
            String channel = PackerNg.getChannel(AppContext.getAppContext());
            if (!TextUtils.isEmpty(channel)) {
                return channel;
            }
            PackageManager pm = AppContext.getAppContext().getPackageManager();
            if (pm != null) {
                ApplicationInfo appInfo = pm.getApplicationInfo(AppContext.getAppContext().getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null) {
                    String name = appInfo.metaData.getString("UMENG_CHANNEL");
                    // A missing or empty meta-data value gives "official". Any exception or
                    // missing metaData bundle reaches the same fallback below.
                    return TextUtils.isEmpty(name) ? "official" : name;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "official";

    }


}
