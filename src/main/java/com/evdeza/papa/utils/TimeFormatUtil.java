/*
 * Formats millisecond timestamps as date text, using a new SimpleDateFormat in the default locale
 * on each call. Durations are shown as day, hour, minute and second counts.
 */
package com.evdeza.papa.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示。时间参数都是毫秒时间戳。
 */
public class TimeFormatUtil {

    /**
     * DURATION_UNITS and DURATION_MILLIS are parallel arrays, ordered from the largest unit to the
     * smallest.
     */
    private static final String[] DURATION_UNITS = {"天", "小时", "分", "秒"};
    private static final long[] DURATION_MILLIS = {24 * 3600 * 1000L, 3600 * 1000L, 60 * 1000L, 1000L};

    /**
     * “月-日 时:分”，例如 “06-18 20:30”。
     */
    public static String formatTime(long millis) {
        return formatDate(millis, new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()));
    }

    /**
     * “年-月-日 时:分”，例如 “2019-06-18 21:00”。
     */
    public static String format(long millis) {
        return formatDate(millis, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()));
    }

    public static String formatDate(long millis, SimpleDateFormat format) {
        return format.format(new Date(millis));
    }

    /**
     * 剩余时长，从第一个不为 0 的单位（天、小时、分、秒）开始最多显示 maxUnits 个单位，不足 1 秒的部分舍去。
     * 例如 (93784000, 4) → “1天2小时3分4秒”，(93784000, 2) → “1天2小时”，(3000, 4) → “3秒”；不到 1 秒为 “0秒”。
     */
    public static String formatDuration(long millis, int maxUnits) {
        StringBuilder builder = new StringBuilder();
        // A negative duration is treated as zero.
        long rest = Math.max(millis, 0);
        int shown = 0;
        for (int i = 0; i < DURATION_UNITS.length && shown < maxUnits; i++) {
            long value = rest / DURATION_MILLIS[i];
            rest %= DURATION_MILLIS[i];
            // Leading zero units are skipped, but a zero after the first shown unit is still
            // printed. Example: 3600000 with 2 units gives "1小时0分".
            if (value == 0 && shown == 0) {
                continue;
            }
            builder.append(value).append(DURATION_UNITS[i]);
            shown++;
        }
        // If nothing was shown, for example 500 ms or maxUnits 0, the result is "0秒".
        return shown == 0 ? "0秒" : builder.toString();
    }
}
