/*
 * Static forwarders from the login and register screens to AppNavigator; the private constructor
 * keeps the class from being instantiated.
 */
package com.evdeza.papa;

import android.content.Context;

/**
 * 登录、注册页上的跳转
 */
public class UIHelper {

    private UIHelper() {
    }

    /**
     * 用户服务协议（初始化配置里的网页地址；还没有时不打开）
     */
    public static void openUserAgreement(Context context) {
        AppNavigator.openUserProtocol(context);
    }

    public static void openRegister(Context context) {
        AppNavigator.startRegister(context);
    }

    public static void openForgetPassword(Context context) {
        AppNavigator.startForgetPsw(context);
    }
}
