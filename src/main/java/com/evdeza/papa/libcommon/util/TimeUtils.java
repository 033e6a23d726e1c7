/*
 * Formats the current moment as local date-time text using the default locale.
 */
package com.evdeza.papa.libcommon.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间。
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /** 当前本地时间，"yyyy-MM-dd HH:mm:ss"。 */
    public static String getCurrentTime() {
        // A SimpleDateFormat instance holds mutable state, so a new one is built on each call
        // instead of being shared.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }
}
