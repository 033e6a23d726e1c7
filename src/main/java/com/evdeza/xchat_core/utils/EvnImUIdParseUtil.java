/*
 * Derives a platform uid from a message or an IM account string. The message's remote extension
 * "uid" wins when it yields text; otherwise the sender account is scanned for trailing digits.
 * strToLong turns the resulting text into a number, with 0 as the fallback.
 */
package com.evdeza.xchat_core.utils;

import android.text.TextUtils;

import com.evdeza.xchat_framework.util.util.AccountUtils;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;

/**
 * 云信账号与平台 uid 的换算。云信账号是"环境 uid"（envUid / imUid）：平台 uid 本身，或在测试环境里带一个
 * 非数字前缀（如 "dev_10086"）；去掉前缀后末尾的数字就是平台 uid。
 * 消息发送方的平台 uid 优先取消息远程扩展里的 "uid"。
 */
public class EvnImUIdParseUtil {

    private EvnImUIdParseUtil() {
    }

    /**
     * 消息发送方的平台 uid（十进制文本）；取不到时返回空字符串。
     */
    public static String getMessageMyPlatefromUid(IMMessage message) {
        if (message == null) {
            return "";
        }
        Map<String, Object> extension = message.getRemoteExtension();
        if (extension != null) {
            Object uid = extension.get("uid");
            if (uid != null) {
                String text = uidText(uid);
                if (!TextUtils.isEmpty(text)) {
                    return text;
                }
            }
        }
        // Reached when there is no extension, no uid entry, or the entry's text has no trailing
        // digits.
        return getPlatformUid(message.getFromAccount());
    }

    /**
     * 同 {@link #getMessageMyPlatefromUid(IMMessage)}，取不到时为 0
     */
    public static long getMessageMyPlatefromUidToLong(IMMessage message) {
        return strToLong(getMessageMyPlatefromUid(message));
    }

    /**
     * 云信账号（环境 uid）里的平台 uid：末尾连续的数字；没有数字时返回空字符串。
     */
    public static String getPlatformUid(String imAccount) {
        if (TextUtils.isEmpty(imAccount)) {
            return "";
        }
        int start = imAccount.length();
        // Walks back from the end while characters are digits. For dev_10086, start stops at 4 and
        // the result is 10086; for 12ab the last character is not a digit, so the result is empty.
        while (start > 0 && Character.isDigit(imAccount.charAt(start - 1))) {
            start--;
        }
        return imAccount.substring(start);
    }

    /**
     * 十进制文本转 long；为空或不是数字时为 0（同 {@link AccountUtils#stringToLong}）。
     */
    public static long strToLong(String text) {
        return AccountUtils.stringToLong(text);
    }

    /**
     * 扩展里的 uid 可能是数字（JSON 解析成 Double/Long）或文本
     */
    private static String uidText(Object uid) {
        if (uid instanceof Number) {
            // A JSON number may arrive as the Double 10086.0; longValue drops the fraction, so the
            // text is 10086.
            return String.valueOf(((Number) uid).longValue());
        }
        // The text is trimmed first and then reduced to its trailing digits, the same way an IM
        // account is.
        return getPlatformUid(uid.toString().trim());
    }
}
