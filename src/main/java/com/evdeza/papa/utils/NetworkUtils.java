/*
 * Declares only the set of network states, from Wi-Fi through the mobile generations to unknown
 * and none.
 */
package com.evdeza.papa.utils;

/**
 * 说明：网络工具类
 **/
public final class NetworkUtils {

  public static enum NetworkType {
    NETWORK_WIFI,
    NETWORK_4G,
    NETWORK_3G,
    NETWORK_2G,
    NETWORK_UNKNOWN,
    NETWORK_NO,
  }

}
