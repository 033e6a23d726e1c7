/*
 * Reads one query parameter from a URL string by splitting the part after the first "?" on "&".
 */
package com.evdeza.papa.utils;

import android.text.TextUtils;

/**
 * 链接Url参数解析
 */
public class UrlParamUtils {

    /**
     * 获取链接Url参数值
     *
     * @param url       链接
     * @param paramName 参数名字
     * @return 参数值
     */
    public static String getUrlParam(String url, String paramName) {
        if (TextUtils.isEmpty(url)) return "";
        String paramValue = "";
        // Without "?" indexOf returns -1, so the whole URL is treated as the parameter string.
        String params = url.substring(url.indexOf("?") + 1); // 取出参数字符串
        String[] param = params.split("&");
        for (int i = 0; i < param.length; i++) {
            // The first match wins, and the value is returned raw, not URL-decoded: "a?x=1&y=2"
            // with "y" gives "2", and a missing name gives "".
            if (param[i].startsWith(paramName + "=")) {
                paramValue = param[i].substring((paramName + "=").length());
                break;
            }
        }
        return paramValue;
    }
}
