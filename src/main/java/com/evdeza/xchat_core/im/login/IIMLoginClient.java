package com.evdeza.xchat_core.im.login;

import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.evdeza.xchat_framework.coremanager.ICoreClient;

/**
 * {@link IIMLoginCore} 的通知
 */
public interface IIMLoginClient extends ICoreClient {

    void onImLoginSuccess(LoginInfo loginInfo);

    /**
     * @param error 可直接展示的错误说明
     */
    void onImLoginFaith(String error);

    /**
     * 已退出 IM（随 App 账号注销）
     */
    void onImLogout();

    /**
     * 账号在别处登录被踢下线
     */
    void onKickedOut(StatusCode statusCode);
}
