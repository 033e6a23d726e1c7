/*
 * Keeps the last StarBoxConfigBean in a static field and reads from it, falling back to an empty
 * URL and no auto-buy until setConfig is called.
 */
package com.evdeza.papa.avroom.treasurebox;

import com.evdeza.xchat_core.UriProvider;
import com.evdeza.xchat_core.room.bean.StarBoxConfigBean;

public class StarBoxConfigHolder {
    private static StarBoxConfigBean config;

    public static void setConfig(StarBoxConfigBean bean) {
        config = bean;
    }

    public static String getBuyKeyUrl() {
        if (config != null) {
            return UriProvider.getServerUrl() + "/" + config.buyKeyToH5;
        }
        return "";
    }

    public static boolean isAutoBuyKey() {
        if (config != null) {
            return config.autoBuyKey;
        }
        return false;
    }
}
