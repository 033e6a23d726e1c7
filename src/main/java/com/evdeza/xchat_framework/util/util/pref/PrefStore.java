package com.evdeza.xchat_framework.util.util.pref;

import android.content.Context;

/**
 * 设置存储（LabActivity 用它写服务器环境）。与 SharedPreferenceUtil、prefs.PreferenceHelper
 * 是同一个 SharedPreferences 文件，见 {@link SharedPreferenceUtil}。
 */
public class PrefStore extends SharedPreferenceUtil {

    private static PrefStore sInstance;

    protected PrefStore(Context context) {
        super(context);
    }

    public static synchronized PrefStore getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PrefStore(context);
        }
        return sInstance;
    }
}
