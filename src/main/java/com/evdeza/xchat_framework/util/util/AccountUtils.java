/*
 * Turns account strings into uids by taking the run of digits at the end of the trimmed text.
 * parseUid does the parsing, convertAccount builds on it, and getLevelType builds on stringToLong.
 * All of them return 0 or the input rather than throwing.
 */
package com.evdeza.xchat_framework.util.util;

/**
 * 云信账号与平台 uid 的换算。云信账号就是 uid 的十进制字符串；若带有前缀（非数字部分），
 * 取末尾的数字部分作为 uid。
 */
public final class AccountUtils {

    private AccountUtils() {
    }

    /**
     * 账号 → uid；没有数字部分或超出 long 范围时返回 0。
     */
    public static long parseUid(String account) {
        // Examples: "abc123" gives 123 and " 456 " gives 456, while "123abc" gives 0 because only
        // trailing digits count.
        String digits = trailingDigits(account);
        if (digits.isEmpty()) {
            return 0L;
        }
        try {
            return Long.parseLong(digits);
        } catch (NumberFormatException e) {
            // More digits than a long can hold make parseLong throw, and that case also yields 0.
            return 0L;
        }
    }

    /**
     * 账号 → uid 字符串（去掉空白和前缀）；没有数字部分时原样返回。
     */
    public static String convertAccount(String account) {
        long uid = parseUid(account);
        // A uid of 0 also covers an account of "0", which is then returned as given. For example,
        // "yx100" becomes "100".
        return uid > 0 ? String.valueOf(uid) : account;
    }

    /**
     * 字符串 → long；null、空串或不是数字时返回 0。
     */
    public static long stringToLong(String value) {
        if (value == null) {
            return 0L;
        }
        try {
            // Surrounding whitespace is trimmed, and a sign is accepted, so "-3" gives -3.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * 全服礼物等级 levelNum → 弹窗级别：2 顶级，3 中级，其余（含非数字）1 普通。
     */
    public static int getLevelType(String levelNum) {
        int level = (int) stringToLong(levelNum);
        // Examples: "3" gives 3 and "5" gives 1, while "abc" parses to 0 and gives 1.
        return level == 2 || level == 3 ? level : 1;
    }

    private static String trailingDigits(String account) {
        if (account == null) {
            return "";
        }
        String s = account.trim();
        int start = s.length();
        // Walks back from the end while the characters are digits. start ends at the first digit
        // of the trailing run, or stays at the length when the last character is not a digit,
        // which gives an empty string.
        while (start > 0 && Character.isDigit(s.charAt(start - 1))) {
            start--;
        }
        return s.substring(start);
    }
}
