/*
 * Returns the package's channel name by passing the call to AppUtils.getChannelName.
 */
package com.evdeza.papa.utils;

/**
 * 安装包的渠道号（打包时写入，见 AppUtils.getChannelName）。
 */
public class ChannelUtil {

    public static String getChannel() {
        return AppUtils.getChannelName();
    }
}
