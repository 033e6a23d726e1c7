/*
 * Two text helpers. mask replaces a clamped index range with asterisks, and format prints a double
 * without trailing zeros or exponent notation.
 */
package com.evdeza.papa.libcommon.utils;

import java.math.BigDecimal;

/**
 * 字符串遮蔽与数字显示。
 */
public final class StringMaskUtil {

    private StringMaskUtil() {
    }

    /**
     * 把 [start, end) 位置的字符换成 '*'，如 mask("13812345678", 3, 7) → "138****5678"。
     * 位置超出字符串的部分忽略；null 原样返回。
     */
    public static String mask(String s, int start, int end) {
        if (s == null) {
            return null;
        }
        // Both ends are clamped to the string. For example, mask("abc", -2, 10) stars every
        // character and returns "***".
        int from = Math.max(0, start);
        int to = Math.min(s.length(), end);
        // An empty or reversed range returns the input unchanged, for example start 5 with end 3.
        if (from >= to) {
            return s;
        }
        StringBuilder sb = new StringBuilder(s);
        for (int i = from; i < to; i++) {
            sb.setCharAt(i, '*');
        }
        return sb.toString();
    }

    /**
     * 数字显示：去掉无意义的小数位，如 100.0 → "100"，12.50 → "12.5"，不用科学计数法。
     */
    public static String format(double number) {
        // BigDecimal cannot hold NaN or infinity, so these print as "NaN", "Infinity" or
        // "-Infinity".
        if (Double.isNaN(number) || Double.isInfinite(number)) {
            return String.valueOf(number);
        }
        // Parsing Double.toString keeps 0.1 as 0.1 rather than its exact binary value.
        // stripTrailingZeros turns 100.0 into 1E+2, and toPlainString later prints that as "100".
        BigDecimal value = new BigDecimal(Double.toString(number)).stripTrailingZeros();
        // Both 0.0 and -0.0 have signum 0 and print as "0".
        if (value.signum() == 0) {
            return "0";
        }
        return value.toPlainString();
    }
}
