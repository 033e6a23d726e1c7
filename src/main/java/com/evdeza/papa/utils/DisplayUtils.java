/*
 * Converts dp to pixels by passing the call to DensityUtils.dp2px.
 */
package com.evdeza.papa.utils;

/**
 * 尺寸换算（按系统屏幕密度）。
 */
public class DisplayUtils {

    public static int dp2px(float dp) {
        return DensityUtils.dp2px(dp);
    }
}
