/*
 * Maps a date to a zodiac sign by comparing the day of the month with that month's boundary day.
 */
package com.evdeza.xchat_core.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * 星座
 */
public class StarUtils {

    /**
     * 每个月里换星座的日子（该日起为下一个星座），下标为月份 0-11
     */
    private static final int[] EDGE_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /**
     * 下标 i：第 i 个月（0 为一月）换星座日之前的星座
     */
    private static final String[] CONSTELLATIONS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座"};

    private StarUtils() {
    }

    /**
     * 按公历日期取星座名（例如 3 月 21 日至 4 月 19 日为白羊座）；date 为 null 时返回空字符串。
     */
    public static String getConstellation(Date date) {
        if (date == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Before the boundary day the current month's sign applies, and from that day on the next
        // sign does. For 21 March, EDGE_DAYS[2] is 21, so index 3 gives 白羊座.
        if (day < EDGE_DAYS[month]) {
            return CONSTELLATIONS[month];
        }
        // The modulo wraps December around to index 0: 25 December gives (11 + 1) % 12 = 0, which
        // is 摩羯座.
        return CONSTELLATIONS[(month + 1) % 12];
    }
}
