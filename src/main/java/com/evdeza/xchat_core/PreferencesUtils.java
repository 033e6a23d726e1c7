/*
 * Stores the app-wide first-use switch in shared preferences under one fixed key, through static
 * methods only.
 */
package com.evdeza.xchat_core;

import com.evdeza.xchat_core.utils.SharedPreferenceUtils;

/**
 * 应用级的少量开关
 */
public class PreferencesUtils {

    /**
     * Both the setter and the getter use this key, so renaming it makes every device look like a
     * first use again.
     */
    private static final String KEY_FIRST_USER = "pref_is_first_user";

    private PreferencesUtils() {
    }

    /**
     * 记录是否是第一次使用（引导页看完后置为 false）
     */
    public static void setFristUser(boolean isFirstUser) {
        SharedPreferenceUtils.put(KEY_FIRST_USER, isFirstUser);
    }

    /**
     * 是否第一次使用：没有记录过时为 true（闪屏后先进引导页）
     */
    public static boolean isFristUser() {
        return (boolean) SharedPreferenceUtils.get(KEY_FIRST_USER, true);
    }
}
