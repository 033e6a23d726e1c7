package com.evdeza.xchat_framework.util.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 框架的设置存储。SharedPreferenceUtil、PrefStore 和 prefs.PreferenceHelper 三个类都读写同一个
 * SharedPreferences 文件（{@link #PREF_NAME}），所以用其中一个写下的值（如 LabActivity 经
 * PrefStore 写的 "enviroment"）用另一个（如 UriProvider 经 PreferenceHelper）读得到。
 * <p>
 * 写入用 commit()：写完即落盘，调用方随后退出进程（LabActivity 切换环境后 System.exit）也不会丢。
 */
public class SharedPreferenceUtil {

    /** The one file behind all three store classes. */
    public static final String PREF_NAME = "xchat_framework_pref";

    private static volatile SharedPreferences sPreferences;
    private static SharedPreferenceUtil sInstance;

    protected final SharedPreferences preferences;

    protected SharedPreferenceUtil(Context context) {
        this.preferences = sharedPreferences(context);
    }

    public static synchronized SharedPreferenceUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SharedPreferenceUtil(context);
        }
        return sInstance;
    }

    /**
     * The shared file, opened once for the process.
     */
    static SharedPreferences sharedPreferences(Context context) {
        if (sPreferences == null) {
            synchronized (SharedPreferenceUtil.class) {
                if (sPreferences == null) {
                    if (context == null) {
                        throw new IllegalArgumentException("a Context is needed to open " + PREF_NAME);
                    }
                    sPreferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
                }
            }
        }
        return sPreferences;
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public boolean putInt(String key, int value) {
        return preferences.edit().putInt(key, value).commit();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean putString(String key, String value) {
        return preferences.edit().putString(key, value).commit();
    }
}
