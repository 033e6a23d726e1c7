/*
 * Shortens nicknames for display, counting code points rather than chars.
 */
package com.evdeza.papa.utils;

/**
 * 显示用的文字处理。
 */
public class StringUtil {

    /**
     * 昵称最多显示的字数，超出部分用 “...” 代替。
     */
    private static final int MAX_NICK_LENGTH = 6;

    /**
     * 消息里显示的昵称：null 变成 “”，超过 6 个字时截成前 6 个字加 “...”。
     */
    public static String formatNick(String nick) {
        if (nick == null) {
            return "";
        }
        // Counting code points keeps a surrogate pair, such as an emoji, as one character and
        // never splits it. A 7-character nick keeps its first 6 plus "...".
        if (nick.codePointCount(0, nick.length()) <= MAX_NICK_LENGTH) {
            return nick;
        }
        return nick.substring(0, nick.offsetByCodePoints(0, MAX_NICK_LENGTH)) + "...";
    }
}
