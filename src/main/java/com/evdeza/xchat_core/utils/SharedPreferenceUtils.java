/*
 * Wraps one private preferences file behind a put and get that dispatch on type, a JSON layer for
 * whole objects, and typed accessors for a few app settings. The store lives in a static field set
 * by init, or lazily by prefs() on first use, and every read and write goes through prefs(). The
 * value's type in put, or the default's type in get, picks the preferences method, so a key must
 * be read with the same kind of default it was written with.
 */
package com.evdeza.xchat_core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * 应用的 SharedPreferences 存取。Application 启动时调用 {@link #init(Context)}；
 * 在那之前被调用时取 BasicConfig 里的应用 Context。
 */
public class SharedPreferenceUtils {

    private static final String PREF_NAME = "xchat_core_pref";

    private static final String KEY_EXCHANGE_GOLD_RATE = "exchange_gold_rate";
    private static final String KEY_MAIN_INDEX = "main_index";
    private static final String KEY_OPEN_BOX_ICON_URL = "open_box_icon_url";
    private static final String KEY_NEW_OPEN_BOX_ICON_URL = "new_open_box_icon_url";

    /**
     * 没有从服务器拿到兑换比例前使用的钻石兑金币比例
     */
    private static final double DEFAULT_EXCHANGE_GOLD_RATE = 1.0;

    private static final Gson GSON = new Gson();

    /**
     * Null until init runs, either called directly or reached on first use through prefs().
     */
    private static SharedPreferences preferences;

    private SharedPreferenceUtils() {
    }

    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        if (preferences == null) {
            init(BasicConfig.INSTANCE.getAppContext());
        }
        return preferences;
    }

    /**
     * 按值的类型保存（Boolean、Integer、Long、Float、Double、String；其它类型存 toString()）；value 为 null 时删除该项。
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            // SharedPreferences has no double type, so the value's raw bits are stored as a long;
            // reading this key with a Long default would return those bits, not the number.
            editor.putLong(key, Double.doubleToRawLongBits((Double) value));
        } else {
            // Any other type, e.g. a Short or a custom object, is stored as its toString() text
            // and can only be read back as a String.
            editor.putString(key, value.toString());
        }
        // apply writes to disk asynchronously, but the in-memory value is visible to the next get
        // at once.
        editor.apply();
    }

    /**
     * 按 defaultValue 的类型读取（类型规则同 {@link #put}）；没有保存过或类型不符时返回 defaultValue。
     */
    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = prefs();
        // A missing key returns defaultValue unchanged, before any type dispatch happens.
        if (!sp.contains(key)) {
            return defaultValue;
        }
        try {
            if (defaultValue instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defaultValue);
            } else if (defaultValue instanceof Integer) {
                return sp.getInt(key, (Integer) defaultValue);
            } else if (defaultValue instanceof Long) {
                return sp.getLong(key, (Long) defaultValue);
            } else if (defaultValue instanceof Float) {
                return sp.getFloat(key, (Float) defaultValue);
            } else if (defaultValue instanceof Double) {
                // The stored long is turned back into a double bit for bit, e.g. 1.5 saved earlier
                // comes back as exactly 1.5.
                return Double.longBitsToDouble(sp.getLong(key, Double.doubleToRawLongBits((Double) defaultValue)));
            } else {
                return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
            }
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    /**
     * 把对象以 JSON（Gson）保存；value 为 null 时删除该项。
     */
    public static void putObject(String key, Object value) {
        put(key, value == null ? null : GSON.toJson(value));
    }

    /**
     * 读 {@link #putObject} 保存的对象；没有保存过或解析失败时返回 null。
     */
    public static <T> T getObject(String key, Class<T> cls) {
        // Reading with a String default means that a value stored as another type raises
        // ClassCastException inside get and arrives as empty text, which gives null just as a
        // missing key does.
        Object json = get(key, "");
        if (!(json instanceof String) || ((String) json).isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson((String) json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * 钻石兑换金币的比例（1 钻石 = rate 金币），来自初始化接口
     */
    public static double getExchangeGoldRate() {
        // Unboxes the Double returned by get; with nothing stored, the result is 1.0.
        return (double) get(KEY_EXCHANGE_GOLD_RATE, DEFAULT_EXCHANGE_GOLD_RATE);
    }

    public static void setExchangeGoldRate(double rate) {
        put(KEY_EXCHANGE_GOLD_RATE, rate);
    }

    /**
     * 首页默认打开的 tab：0 推荐，1 房间（用户在设置里关闭推荐时为 1）
     */
    public static int getMainIndex() {
        return (int) get(KEY_MAIN_INDEX, 0);
    }

    public static void setMainIndex(int index) {
        put(KEY_MAIN_INDEX, index);
    }

    /**
     * 开箱入口图标地址，来自初始化接口
     */
    public static void setOpenBoxIconUrl(String url) {
        put(KEY_OPEN_BOX_ICON_URL, url);
    }

    public static void setNewOpenBoxIconUrl(String url) {
        put(KEY_NEW_OPEN_BOX_ICON_URL, url);
    }
}
