package com.evdeza.xchat_framework.util.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.evdeza.xchat_framework.util.util.pref.SharedPreferenceUtil;

import java.util.UUID;

/**
 * 设备信息。
 */
public final class DeviceUtils {

    /** A well-known ANDROID_ID that many devices of one old model share, so it is not used. */
    private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";
    private static final String KEY_DEVICE_ID = "device_id";

    private static String sDeviceId;

    private DeviceUtils() {
    }

    /**
     * 设备标识：系统的 ANDROID_ID；取不到（或是那个众所周知的重复值）时用一个随机 UUID，存在框架设置
     * 里，之后一直用它。
     */
    public static synchronized String getDeviceId(Context context) {
        if (sDeviceId != null) {
            return sDeviceId;
        }
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (RuntimeException ignored) {
            // some ROMs throw here; the stored UUID is used instead
        }
        if (TextUtils.isEmpty(id) || BROKEN_ANDROID_ID.equals(id)) {
            SharedPreferenceUtil store = SharedPreferenceUtil.getInstance(context);
            id = store.getString(KEY_DEVICE_ID, null);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                store.putString(KEY_DEVICE_ID, id);
            }
        }
        sDeviceId = id;
        return id;
    }
}
