package com.evdeza.xchat_framework.util.util.prefs;

import android.content.Context;

import com.evdeza.xchat_framework.util.util.pref.SharedPreferenceUtil;

/**
 * 设置存储（UriProvider 用它读服务器环境）。与 pref.SharedPreferenceUtil、pref.PrefStore 是同一个
 * SharedPreferences 文件，见 {@link SharedPreferenceUtil}。
 */
public class PreferenceHelper extends SharedPreferenceUtil {

    private static PreferenceHelper sInstance;

    protected PreferenceHelper(Context context) {
        super(context);
    }

    public static synchronized PreferenceHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreferenceHelper(context);
        }
        return sInstance;
    }
}
