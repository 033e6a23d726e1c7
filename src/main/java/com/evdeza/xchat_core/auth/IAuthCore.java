package com.evdeza.xchat_core.auth;

import android.app.Activity;

import com.evdeza.xchat_framework.coremanager.CoreHandle;

/**
 * 账号：登录、注册、票据、短信验证码、第三方登录。结果通过 {@link IAuthClient} 通知。
 */
public interface IAuthCore extends CoreHandle {

    /**
     * 有 access_token 即视为已登录
     */
    boolean isLogin();

    /**
     * 当前用户 uid，未登录时为 0
     */
    long getCurrentUid();

    String getCurrentImUid();

    /**
     * 请求接口用的 ticket，没有时为空字符串
     */
    String getTicket();

    AccountInfo getCurrentAccount();

    ThirdUserInfo getThirdUserInfo();

    void setThirdUserInfo(ThirdUserInfo thirdUserInfo);

    /**
     * 用缓存的账号登录：未登录时通知 onNeedLogin，否则通知 onLogin
     */
    void autoLogin();

    void login(String phone, String password);

    /**
     * 用 access_token 换 ticket，成功后通知 onLogin
     */
    void requestTicket();

    /**
     * @param smsType 1 注册，3 重置密码
     */
    void requestSMSCode(String phone, int smsType);

    void requestResetPsw(String phone, String smsCode, String newPwd);

    void wxLogin();

    /**
     * @param unionidType 1 微信，2 QQ
     */
    void thirdLogin(String openid, String unionid, int unionidType);

    void qqLogin(Activity activity, BaseUiListener listener);

    /**
     * 微信授权回调拿到 code 后调用
     */
    void requestWeChatInfo(String weChatCode);

    void thirdLoginFail(String error);

    /**
     * QQ 授权成功，object 为 SDK 返回的 JSONObject
     */
    void qqLoginSuccess(Object object);

    /**
     * 查询是否绑定了手机：绑定了通知 onIsPhone，否则 onIsphoneFail
     */
    void isPhone(long uid);

    void BinderPhone(long uid, String phone, String code);

    /**
     * 绑定手机用的验证码
     */
    void getSMSCode(String phone);

    /**
     * 是否允许被推荐
     */
    void setRecommend(boolean isRecommend);

    void logout();

    void register(String phone, String smsCode, String pwd);
}
