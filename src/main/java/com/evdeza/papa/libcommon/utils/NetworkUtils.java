/*
 * Sorts the active connection into one of the TYPE_* codes, then names it. getNetworkTypeCode
 * reads the active NetworkInfo from ConnectivityManager. Missing or not connected gives TYPE_NONE,
 * wifi or ethernet gives TYPE_WIFI, and any other non-mobile transport gives TYPE_UNKNOWN. A
 * mobile connection is graded by its radio subtype. getNetworkType only maps that code to a
 * lowercase string, and PhoneUtils.getNetworkType returns the code unchanged.
 */
package com.evdeza.papa.libcommon.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 当前网络类型。
 */
public final class NetworkUtils {

    /** 网络类型代码，PhoneUtils.getNetworkType 返回的就是它们。 */
    public static final int TYPE_NONE = 0;
    /**
     * PhoneUtils.getNetworkType hands out these numbers as they are, so changing a value changes
     * its results.
     */
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_2G = 2;
    public static final int TYPE_3G = 3;
    public static final int TYPE_4G = 4;
    public static final int TYPE_5G = 5;
    /** 有连接，但不是 wifi，也认不出是几代移动网络。 */
    public static final int TYPE_UNKNOWN = 9;

    private NetworkUtils() {
    }

    /**
     * 网络类型名："wifi"、"2g"、"3g"、"4g"、"5g"、"unknown" 或（没有连接）"none"。
     */
    public static String getNetworkType(Context context) {
        switch (getNetworkTypeCode(context)) {
            case TYPE_NONE:
                return "none";
            case TYPE_WIFI:
                return "wifi";
            case TYPE_2G:
                return "2g";
            case TYPE_3G:
                return "3g";
            case TYPE_4G:
                return "4g";
            case TYPE_5G:
                return "5g";
            // TYPE_UNKNOWN and any other unmatched code end up here as "unknown".
            default:
                return "unknown";
        }
    }

    /**
     * 网络类型代码，见 TYPE_* 常量。
     */
    public static int getNetworkTypeCode(Context context) {
        // A null context reads as no network instead of throwing.
        if (context == null) {
            return TYPE_NONE;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not yet connected, for example still connecting, counts as
        // TYPE_NONE.
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        // Ethernet is reported with the same code as wifi, so callers see one value for both.
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return TYPE_WIFI;
        }
        // Any other transport type is reported as unknown without looking at its subtype.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return TYPE_UNKNOWN;
        }
        // Subtypes are TelephonyManager.NETWORK_TYPE_* values. For example, a NETWORK_TYPE_HSPAP
        // link falls into the 3G group and returns TYPE_3G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN is grouped with LTE, so it is reported as TYPE_4G.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return TYPE_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return TYPE_5G;
            // Subtypes not listed above, NETWORK_TYPE_UNKNOWN included, give TYPE_UNKNOWN.
            default:
                return TYPE_UNKNOWN;
        }
    }
}
