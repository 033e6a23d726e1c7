package com.evdeza.papa.utils;

import android.content.Intent;
import android.net.Uri;

/**
 * 常用 Intent。
 */
public class IntentUtils {

    /**
     * 用系统中能处理该地址的应用（通常是浏览器）打开 url；带 NEW_TASK，可以从非 Activity 的 Context 启动。
     */
    public static Intent getLaunchIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
