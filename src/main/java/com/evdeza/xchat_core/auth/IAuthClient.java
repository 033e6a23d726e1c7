/*
 * Lists the auth events that clients can receive. Most operations come as a pair: a success
 * callback and a matching fail callback that takes an error string.
 */
package com.evdeza.xchat_core.auth;

import com.evdeza.xchat_framework.coremanager.ICoreClient;

/**
 * {@link IAuthCore} 的通知。方法名就是 notifyClients 用的事件名；失败回调的参数是可直接展示的错误说明。
 */
public interface IAuthClient extends ICoreClient {

    /**
     * Receives the account that has just logged in; IAuthCore sends it after a successful login or
     * ticket request.
     */
    void onLogin(AccountInfo accountInfo);

    void onLoginFail(String error);

    void onLogout();

    void onNeedLogin();

    void onRequestTicketFail(String error);

    void onRegister();

    void onRegisterFail(String error);

    void onSmsSuccess();

    void onSmsFail(String error);

    void onModifyPsw();

    void onModifyPswFail(String error);

    /**
     * Its fail partner is spelled onIsphoneFail, with a lower-case p. That exact name is what gets
     * matched.
     */
    void onIsPhone();

    void onIsphoneFail(String error);

    void onBinderPhone();

    void onBinderPhoneFail(String error);

    void onGetSMSCode();

    void onGetSMSCodeFail(String error);

    void onSetRecommend();

    void onSetRecommendFail(String error);
}
