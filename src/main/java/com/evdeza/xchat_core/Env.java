/*
 * Holds the app's environment choice (Dev, Product or Test) in one shared instance. The choice is
 * read from a stored preference index, but only in debuggable builds; any other case resolves to
 * Product. init forwards to UriProvider.init.
 */
package com.evdeza.xchat_core;

import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.evdeza.xchat_framework.util.util.pref.SharedPreferenceUtil;

public class Env {
    public enum UriSetting {
        Dev,
        Product,
        Test
    }

    ;

    public static final String PREF_URI_SETTING = "PREF_URI_SETTING";

    public static final String PREF_SVC_SETTING = "PREF_SVC_SETTING";

    public static final String PREF_SVC_BROADCAST_SETTING = "PREF_SVC_BROADCAST_SETTING";

    private static final Env mEnv = new Env();

    private Env() {
    }

    public static Env instance() {
        return mEnv;
    }

    /**
     * 初始化
     */
    public void init() {
        UriProvider.init();
    }

    /**
     * 处于开发环境
     */
    public boolean isUriDev() {
        return getUriSetting() == UriSetting.Dev;
    }

    /**
     * 获取切换环境参数
     */
    public UriSetting getUriSetting() {
        if (BasicConfig.INSTANCE.isDebuggable()) {
            int i = SharedPreferenceUtil.getInstance(BasicConfig.INSTANCE.getAppContext())
                    .getInt(Env.PREF_URI_SETTING, -1);
            // A missing key yields -1, and an index outside the enum range (for example 3, with
            // three constants) is ignored, so both fall through to Product.
            if (i > -1 && i < UriSetting.values().length) {
                return UriSetting.values()[i];
            }
        }
        return UriSetting.Product;
    }
}
