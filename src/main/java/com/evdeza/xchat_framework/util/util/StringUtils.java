package com.evdeza.xchat_framework.util.util;

/**
 * 字符串判断与拼接。
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** null 或长度为 0。 */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** null、空串或只有空白字符。 */
    public static boolean isBlank(CharSequence s) {
        if (s == null) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 十进制整数文本 → int（忽略首尾空白）；null、空串、不是整数或超出 int 范围时返回 defValue。
     */
    public static int toInt(String s, int defValue) {
        if (s == null) {
            return defValue;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * 按顺序用 separator 连接各元素（String.valueOf）；null 或空集合返回空串。
     */
    public static String join(Iterable<?> items, String separator) {
        if (items == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Object item : items) {
            if (!first) {
                sb.append(separator);
            }
            sb.append(item);
            first = false;
        }
        return sb.toString();
    }
}
