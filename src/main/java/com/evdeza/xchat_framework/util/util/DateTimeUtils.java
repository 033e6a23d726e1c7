package com.evdeza.xchat_framework.util.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化。
 */
public final class DateTimeUtils {

    private DateTimeUtils() {
    }

    /**
     * 毫秒时间戳按 pattern（SimpleDateFormat 格式，如 "yyyy-MM-dd HH:mm:ss"）格式化为本地时间。
     */
    public static String format(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }
}
