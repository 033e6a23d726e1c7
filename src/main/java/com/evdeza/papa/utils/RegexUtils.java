/*
 * Checks phone numbers, six-digit codes, ID numbers and digit strings against anchored patterns,
 * and replaces the U+2063 invisible separator with a question mark. Each check returns false for
 * null or empty input before compiling its pattern, and each call compiles its pattern anew.
 */
package com.evdeza.papa.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 处理正则问题
 */

public class RegexUtils {
    /**
     * Holds the regex escape text, not the character itself, so it only works inside a pattern.
     */
    private static String invisibleSeparator = "\\u2063";
    private static String leadingInvisibleRegex = "^[" + invisibleSeparator + "]";

    private static String invisibleRegex = "[" + invisibleSeparator + "]";

    /**
     * 11位数字
     */
    private static String phoneRegex = "^\\d{11}$";

    /**
     * 6位数字
     */
    private static String sixDigitRegex = "^\\d{6}$";

    /**
     * 15到21位数字
     */
    private static String idNumberRegex = "^\\d{15,21}$";

    /**
     * 纯数字
     */
    private static String digitsRegex = "^\\d*$";

    public static String getInvisibleRegex() {
        if (TextUtils.isEmpty(invisibleRegex)) {
            return "";
        }
        return invisibleRegex;
    }

    public static String formatNick(String nick) { return StringUtil.formatNick(nick); }

    public static String replaceInvisible(String source) {
        if (TextUtils.isEmpty(source)) {
            return "";
        }

        source = source.replaceAll(getInvisibleRegex(), "?");
        return source;
    }

    /**
     * Exactly eleven digits. Without UNICODE_CHARACTER_CLASS, Java's \d matches only 0 to 9.
     */
    public static boolean isPhone(String phone) {

        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        Pattern pattern = Pattern.compile(phoneRegex);
        Matcher matcher = pattern.matcher(phone);

        return matcher.matches();
    }

    /**
     * The * pattern would accept empty text, but the empty check above returns false first.
     */
    public static boolean isDigits(String digits) {
        if (TextUtils.isEmpty(digits)) {
            return false;
        }
        Pattern pattern = Pattern.compile(digitsRegex);
        Matcher matcher = pattern.matcher(digits);
        return matcher.matches();
    }

    public static boolean isSixDigits(String sixDigits) {
        if (TextUtils.isEmpty(sixDigits)) {
            return false;
        }
        Pattern pattern = Pattern.compile(sixDigitRegex);
        Matcher matcher = pattern.matcher(sixDigits);
        return matcher.matches();
    }

    /**
     * Accepts only 15 to 21 digits, so any letter, such as a trailing X, makes the check fail.
     */
    public static boolean isIdNumber(String idNumber) {
        if (TextUtils.isEmpty(idNumber)) {
            return false;
        }
        Pattern pattern = Pattern.compile(idNumberRegex);
        Matcher matcher = pattern.matcher(idNumber);
        return matcher.matches();
    }

}
