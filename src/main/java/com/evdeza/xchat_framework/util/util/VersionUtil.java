package com.evdeza.xchat_framework.util.util;

import android.content.Context;

import com.evdeza.xchat_framework.util.config.BasicConfig;

/**
 * 应用版本。
 */
public final class VersionUtil {

    private VersionUtil() {
    }

    /**
     * 已安装的版本名（如 "1.2.0"）；取不到时返回空串。
     */
    public static String getVersionName(Context context) {
        return BasicConfig.getLocalVersionName(context);
    }
}
