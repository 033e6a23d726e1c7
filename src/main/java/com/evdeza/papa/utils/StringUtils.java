/*
 * Formats a long with grouping separators, using a new DecimalFormat in the default locale on each
 * call.
 */
package com.evdeza.papa.utils;

import java.text.DecimalFormat;

/**
 * 数字显示。
 */
public class StringUtils {

    /**
     * 千分位分组，例如 1234567 → “1,234,567”（分隔符按系统语言）。
     */
    public static String formatNumber(long number) {
        return new DecimalFormat("#,###").format(number);
    }
}
