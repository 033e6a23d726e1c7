/*
 * Collects device facts: the SIM carrier as an ISP_* code matched from the SIM operator string,
 * the network type code taken from NetworkUtils, and the hardware model from Build.
 */
package com.evdeza.papa.libcommon.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 手机信息（作为公共请求参数上报）。
 */
public final class PhoneUtils {

    /** 运营商代码。 */
    public static final int ISP_UNKNOWN = 0;
    /**
     * getIspType returns these values unchanged. ISP_UNKNOWN covers every input that is not
     * matched.
     */
    public static final int ISP_CHINA_MOBILE = 1;
    public static final int ISP_CHINA_UNICOM = 2;
    public static final int ISP_CHINA_TELECOM = 3;

    private PhoneUtils() {
    }

    /**
     * SIM 卡运营商：1 中国移动，2 中国联通，3 中国电信，0 未知或没有 SIM 卡。
     */
    public static int getIspType(Context context) {
        // A null context gives ISP_UNKNOWN instead of throwing.
        if (context == null) {
            return ISP_UNKNOWN;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager and a null operator both end as ISP_UNKNOWN.
        String operator = tm == null ? null : tm.getSimOperator();
        if (operator == null) {
            return ISP_UNKNOWN;
        }
        // The switch matches the whole operator string exactly. For example, "46007" gives
        // ISP_CHINA_MOBILE and "46011" gives ISP_CHINA_TELECOM. An empty string or any unlisted
        // code reaches the default branch.
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return ISP_CHINA_MOBILE;
            case "46001":
            case "46006":
            case "46009":
                return ISP_CHINA_UNICOM;
            case "46003":
            case "46005":
            case "46011":
                return ISP_CHINA_TELECOM;
            default:
                return ISP_UNKNOWN;
        }
    }

    /**
     * 网络类型代码：0 无网络，1 wifi，2/3/4/5 对应 2G/3G/4G/5G，9 其他（见 NetworkUtils.TYPE_*）。
     */
    public static int getNetworkType(Context context) {
        // Pure delegation, so both classes always return the same code.
        return NetworkUtils.getNetworkTypeCode(context);
    }

    /** 手机型号，如 "MI 8"。 */
    public static String getModel() {
        return Build.MODEL;
    }
}
