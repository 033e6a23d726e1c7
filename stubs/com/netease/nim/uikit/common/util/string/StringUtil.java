/*
 * Replacement for the NetEase IM UIKit's StringUtil (the UIKit is a source module that no registry
 * serves): the string helpers the app calls.
 */
package com.netease.nim.uikit.common.util.string;

public class StringUtil {

    /** Nicks longer than this are cut and end with "...". */
    private static final int NICK_MAX_LENGTH = 6;

    private StringUtil() {
    }

    /** True for null, "" and text made only of blanks. */
    public static boolean isEmpty(String input) {
        return input == null || input.trim().length() == 0;
    }

    /** Drops every blank (spaces, tabs, line breaks) from the text; null gives "". */
    public static String removeBlanks(String content) {
        if (content == null) {
            return "";
        }
        return content.replaceAll("\\s", "");
    }

    /**
     * A nick fit for one line of room text: null gives "", and a nick longer than 6 characters
     * keeps its first 6 followed by "...", e.g. "abcdefgh" → "abcdef...".
     */
    public static String formatNick(String nick) {
        if (nick == null) {
            return "";
        }
        if (nick.length() > NICK_MAX_LENGTH) {
            return nick.substring(0, NICK_MAX_LENGTH) + "...";
        }
        return nick;
    }
}
