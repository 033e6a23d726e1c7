/*
 * Manages the account session: phone and password login, WeChat and QQ third-party login, ticket
 * fetching, SMS codes, password reset, phone binding, registration and a recommend flag, all
 * through the Retrofit interface Api declared at the bottom. Every login path follows the same
 * order: a login call stores the returned AccountInfo, then requestTicket trades its access token
 * for a TicketInfo, and only after that are IAuthClient listeners told onLogin. Both objects live
 * in fields and are mirrored in DemoCache, so they survive restarts and are cleared together by
 * reset. Network outcomes reach callers only as named notifyClients events.
 */
package com.evdeza.xchat_core.auth;

import android.app.Activity;
import android.text.TextUtils;

import com.evdeza.papa.libcommon.net.http.ServiceFactory;
import com.evdeza.papa.utils.StringUtils2;
import com.evdeza.papa.utils.DesUtils;
import com.evdeza.papa.utils.GsonUtils;
import com.evdeza.xchat_core.DemoCache;
import com.evdeza.xchat_core.OldHttpObserver;
import com.evdeza.xchat_core.bean.QQLoginUnionidBean;
import com.evdeza.xchat_core.bean.response.RequestError;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.bean.response.result.LoginResult;
import com.evdeza.xchat_core.bean.response.result.RegisterResult;
import com.evdeza.xchat_core.bean.response.result.TicketResult;
import com.evdeza.xchat_core.linked.ILinkedCore;
import com.evdeza.xchat_core.linked.LinkedInfo;
import com.evdeza.xchat_core.utils.APIEncryptUtil;
import com.evdeza.xchat_core.utils.Logger;
import com.evdeza.xchat_framework.coremanager.BaseCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.util.VersionUtil;
import com.tencent.bugly.Bugly;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;
import retrofit2.Callback;
import retrofit2.Response;

public class AuthCoreImpl extends BaseCore implements IAuthCore {

    /**
     * Type codes sent as the type query of /acc/third/login; requestWeChatInfo passes 1 and
     * qqLoginSuccess passes 2 as literals with these same values.
     */
    public static final int LOGIN_TYPE_QQ = 2;
    public static final int LOGIN_TYPE_WE_CHAT = 1;
    private static final String TAG = "AuthCoreImpl";

    /**
     * Set to a non-null value by the constructor and by reset; its access token decides isLogin
     * and is the credential requestTicket sends.
     */
    private AccountInfo currentAccountInfo;
    /**
     * Profile (name, gender, icon) gathered from WeChat or QQ during third-party login; callers
     * can replace it through setThirdUserInfo, so the code that fills it recreates it when it is
     * null.
     */
    private ThirdUserInfo mThirdUserInfo = new ThirdUserInfo();
    /**
     * Holds the result of the last successful requestTicket; getTicket reads only its first entry.
     */
    private TicketInfo ticketInfo;
    private Api api;
    /**
     * Only cleared in this class, after a ticket answer or a server-side ticket refusal; setting
     * it to true is left to callers through setRequestTicket.
     */
    private boolean isRequestTicket;

    private final IWXAPI mWxApi;
    private Tencent mTencent;

    /**
     * Retry counter for againRequestTicket; the login paths and every ticket answer set it back to
     * 0, so each login starts with a full retry budget.
     */
    private int mAgainRequestTime = 0;
    private int maxAgainRequestTime = 3;
    /**
     * Timer for ticket retries; non-null and not disposed means a retry cycle is already running.
     */
    private Disposable againDisposable;

    /**
     * Restores the cached account and ticket, falling back to empty objects so the getters and
     * isLogin work before any login, then builds the Api client and the WeChat and QQ SDK handles
     * that wxLogin and qqLogin use.
     */
    public AuthCoreImpl() {
        currentAccountInfo = DemoCache.readCurrentAccountInfo();
        if (currentAccountInfo == null) {
            currentAccountInfo = new AccountInfo();
        }
        ticketInfo = DemoCache.readTicketInfo();
        if (ticketInfo == null) {
            ticketInfo = new TicketInfo();
        }
        api = ServiceFactory.create(Api.class);
        mWxApi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID", false);
        mWxApi.registerApp("YOUR_WECHAT_APP_ID");
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getContext());
    }

    /**
     * Retries requestTicket every 3 seconds after a failure that had no server response. The guard
     * stops repeated failures from starting a second timer and refuses new cycles once the budget
     * is spent. From a counter of 0, ticks at 3, 6, 9 and 12 seconds each call requestTicket and
     * raise the counter to 1, 2, 3 and 4; after the fourth, 4 > 3 disposes the timer, so at most
     * four retries run. Ticks do not wait for the previous request to finish, and a ticket answer
     * from the server disposes the timer earlier.
     */
    private void againRequestTicket() {
        if ((againDisposable != null && !againDisposable.isDisposed()) || mAgainRequestTime > maxAgainRequestTime) {
            return;
        }
        againDisposable = io.reactivex.Observable.interval(3, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    requestTicket();
                    mAgainRequestTime += 1;
                    if (mAgainRequestTime > maxAgainRequestTime) {
                        if (againDisposable != null) {
                            againDisposable.dispose();
                            againDisposable = null;
                        }
                        com.orhanobut.logger.Logger.d((Object) ("登录失败，继续请求" + maxAgainRequestTime + "次后取消继续再次登录"));
                    }
                });
    }

    public boolean isRequestTicket() {
        return isRequestTicket;
    }

    public void setRequestTicket(boolean requestTicket) {
        isRequestTicket = requestTicket;
    }

    /**
     * Encrypts a password with the default key of DesUtils before it goes on the wire; any
     * exception is swallowed and an empty string is returned, so the calling request is still
     * sent.
     */
    private String DESAndBase64(String text) {
        String secretText = "";
        try {
            secretText = DesUtils.encryptWithDefaultKey(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return secretText;
    }

    /**
     * Clears the session both in memory and in DemoCache, so an AuthCoreImpl built later from the
     * cache also reports isLogin false and an empty ticket.
     */
    private void reset() {
        currentAccountInfo = new AccountInfo();
        ticketInfo = new TicketInfo();
        DemoCache.saveCurrentAccountInfo(new AccountInfo());
        DemoCache.saveTicketInfo(new TicketInfo());
    }

    /**
     * Logged in means a non-empty access token is present; no ticket is required, so this can be
     * true while getTicket still returns an empty string.
     */
    @Override
    public boolean isLogin() {
        return currentAccountInfo != null &&
                !StringUtils2.isEmpty(currentAccountInfo.getAccess_token()) &&
                currentAccountInfo.getAccess_token() != null;
    }

    @Override
    public long getCurrentUid() {
        return currentAccountInfo == null ? 0 : currentAccountInfo.getUid();
    }

    @Override
    public String getCurrentImUid() {
        return currentAccountInfo == null ? "" : currentAccountInfo.getImUid();
    }

    /**
     * Returns an empty string when the ticket info, its list or the list contents are missing;
     * BinderPhone passes that result straight to the server.
     */
    @Override
    public String getTicket() {
        // 一个token返回多个ticket，取第一个
        return ticketInfo == null || ticketInfo.getTickets() == null || ticketInfo.getTickets().size() <= 0 ? "" : ticketInfo.getTickets().get(0).getTicket();
    }

    @Override
    public AccountInfo getCurrentAccount() {
        return currentAccountInfo;
    }

    @Override
    public ThirdUserInfo getThirdUserInfo() {
        return mThirdUserInfo;
    }

    @Override
    public void setThirdUserInfo(ThirdUserInfo mThirdUserInfo) {
        this.mThirdUserInfo = mThirdUserInfo;
    }

    /**
     * Decides from the cached token alone, without contacting the server or fetching a new ticket:
     * no token fires onNeedLogin; otherwise the uid is tagged in Bugly crash reports and onLogin
     * is fired with the cached account.
     */
    @Override
    public void autoLogin() {
        if (!isLogin()) {
            notifyClients(IAuthClient.class, "onNeedLogin");
        } else {
            Bugly.setUserId(getContext(), CoreManager2.getCore(IAuthCore.class).getCurrentUid() + "");
            notifyClients(IAuthClient.class, "onLogin", currentAccountInfo);
        }
    }

    /**
     * Password login sends the phone number as both phone and username, with grant type password
     * and the encrypted password. Success stores the account and moves on to requestTicket, so
     * onLogin waits for the ticket. An answer whose isSuccess is false runs logout, which fires
     * onLogout and clears the cache, before onLoginFail carries the code and message.
     */
    @Override
    public void login(String phone, String password) {
        api.login(phone, VersionUtil.getVersionName(getContext()), "YOUR_CLIENT_ID", phone, DESAndBase64(password), "password", "YOUR_CLIENT_SECRET")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<LoginResult>() {
                    @Override
                    public void onFail(RequestError e) {
                        Logger.error(TAG, e.getErrorStr());
                        notifyClients(IAuthClient.class, "onLoginFail", e.getErrorStr());
                    }

                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        if (loginResult.isSuccess()) {
                            currentAccountInfo = loginResult.getData();
                            DemoCache.saveCurrentAccountInfo(currentAccountInfo);
                            // Resetting here gives the ticket request that follows a full retry
                            // budget, even if an earlier attempt had used it up and left
                            // againRequestTicket refusing to start.
                            mAgainRequestTime = 0;
                            requestTicket();
                        } else {
                            logout();
                            notifyClients(IAuthClient.class, "onLoginFail", loginResult.getCode() + "错误," + loginResult.getMessage());
                        }
                    }
                });
    }

    /**
     * Trades the current access token for tickets; it must follow a login that stored
     * currentAccountInfo, because the token is read when this is called.
     */
    @Override
    public void requestTicket() {
        api.requestTicket("multi", currentAccountInfo.getAccess_token())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<TicketResult>() {
                    @Override
                    public void onFail(RequestError e) {
                        // A failure that carries responseData means the server answered and
                        // refused, so the session is dropped and listeners get onLogout, then
                        // onRequestTicketFail; without it the cause was the connection and a retry
                        // is scheduled instead.
                        if (e.responseData != null) {
                            isRequestTicket = false;
                            mAgainRequestTime = 0;
                            reset();
                            notifyClients(IAuthClient.class, "onLogout");
                            notifyClients(IAuthClient.class, "onRequestTicketFail", e.getErrorStr());
                        } else {
                            // 登录失败 超时或网络未连接（无回执数据responseData）  继续请求
                            againRequestTicket();
                        }
                    }

                    @Override
                    public void onSuccess(TicketResult ticketResult) {
                        isRequestTicket = false;
                        mAgainRequestTime = 0;
                        // Only a successful ticket completes login: it is cached, the uid is
                        // tagged in Bugly and onLogin is fired. A non-success answer clears the
                        // session instead.
                        if (ticketResult.isSuccess()) {
                            ticketInfo = ticketResult.getData();
                            DemoCache.saveTicketInfo(ticketInfo);
                            Bugly.setUserId(getContext(), CoreManager2.getCore(IAuthCore.class).getCurrentUid() + "");
                            notifyClients(IAuthClient.class, "onLogin", currentAccountInfo);
                        } else {
                            reset();
                            notifyClients(IAuthClient.class, "onLogout");
                        }

                        // Any answer from the server ends a pending retry cycle, whether or not it
                        // granted a ticket.
                        if (againDisposable != null) {
                            againDisposable.dispose();
                            againDisposable = null;
                        }
                    }
                });
    }

    /**
     * Requests an SMS code; phone and type are encrypted into params and signed by APIEncryptUtil
     * rather than sent in clear. If either helper throws, the request still goes out with empty
     * params and sign. A null result notifies no listener.
     */
    @Override
    public void requestSMSCode(String phone, int smsType) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("type", String.valueOf(smsType));
        String params = "";
        String sign = "";
        try {
            params = APIEncryptUtil.encryptParams(map);
            sign = APIEncryptUtil.paramsToSign(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        api.requestSMSCode(params, sign)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<ServiceResult>() {
                    @Override
                    public void onFail(RequestError e) {
                        notifyClients(IAuthClient.class, "onSmsFail", e.getErrorStr());
                    }

                    @Override
                    public void onSuccess(ServiceResult serviceResult) {
                        if (serviceResult != null) {
                            if (serviceResult.isSuccess()) { // 短信发送成功
                                notifyClients(IAuthClient.class, "onSmsSuccess");
                            } else {
                                notifyClients(IAuthClient.class, "onSmsFail", serviceResult.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Resets the password with the SMS code; the new password is encrypted the same way as at
     * login. Outcomes surface as onModifyPsw or onModifyPswFail, and a null result notifies no
     * listener.
     */
    @Override
    public void requestResetPsw(String phone, String smsCode, String newPwd) {
        api.requestResetPsw(phone, smsCode, DESAndBase64(newPwd))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<ServiceResult>() {

                    @Override
                    public void onFail(RequestError e) {
                        Logger.error(TAG, e.getErrorStr());
                        notifyClients(IAuthClient.class, "onModifyPswFail", e.getErrorStr());
                        String error = e.getErrorStr().toString();
                        System.out.println("e2" + error);
                    }

                    @Override
                    public void onSuccess(ServiceResult serviceResult) {
                        if (serviceResult != null) {
                            if (serviceResult.isSuccess()) { // 修改密码成功
                                notifyClients(IAuthClient.class, "onModifyPsw");
                            } else {
                                notifyClients(IAuthClient.class, "onModifyPswFail", serviceResult.getMessage());
                                String error = serviceResult.getErrorMessage().toString();
                                System.out.println("e1" + error);
                            }
                        }
                    }
                });
    }

    /**
     * Starts WeChat authorization with the userinfo scope; the code WeChat sends back is not
     * handled in this method, and requestWeChatInfo is the method here that takes such a code. A
     * missing WeChat app fails at once with onLoginFail.
     */
    @Override
    public void wxLogin() {
        if (!mWxApi.isWXAppInstalled()) {
            notifyClients(IAuthClient.class, "onLoginFail", "未安装微信");
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "star_wx_login";
        mWxApi.sendReq(req);
    }

    /**
     * Shared last step of WeChat and QQ login. The link channel is added only when it is
     * non-empty; otherwise null is passed, which Retrofit leaves out of the query. Success follows
     * the same store-then-requestTicket path as password login; on a non-success answer,
     * onLoginFail is fired before logout, the reverse of the order in login.
     */
    @Override
    public void thirdLogin(String openid, String unionid, int unionidType) {
        LinkedInfo linkedInfo = CoreManager2.getCore(ILinkedCore.class).getLinkedInfo();
        String linkedChannel = null;
        if (linkedInfo != null && !StringUtils2.isEmpty(linkedInfo.getChannel())) {
            linkedChannel = linkedInfo.getChannel();
        }
        api.thirdLogin(openid, unionid, unionidType + "", linkedChannel)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<LoginResult>() {
                    @Override
                    public void onFail(RequestError e) {
                        Logger.error(TAG, e.getErrorStr());
                        notifyClients(IAuthClient.class, "onLoginFail", e.getErrorStr());
                    }

                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        if (loginResult.isSuccess()) {
                            currentAccountInfo = loginResult.getData();
                            DemoCache.saveCurrentAccountInfo(currentAccountInfo);
                            mAgainRequestTime = 0;
                            requestTicket();
                        } else {
                            notifyClients(IAuthClient.class, "onLoginFail", loginResult.getCode() + "错误," + loginResult.getMessage());
                            logout();
                        }
                    }
                });
    }

    /**
     * Clears any earlier QQ session in the SDK before starting a fresh login with scope all; the
     * result goes to the listener the caller supplies.
     */
    @Override
    public void qqLogin(Activity activity, BaseUiListener listener) {
        mTencent.logout(getContext());
        mTencent.login(activity, "all", listener);
    }

    /**
     * Sends the WeChat authorization code to the server, which returns openid, unionid and a
     * profile. The profile fills mThirdUserInfo before thirdLogin runs with type 1. If the result,
     * its data or its userInfo is null, or isSuccess is false, no listener is notified.
     */
    @Override
    public void requestWeChatInfo(String weChatCode) {
        api.getWeChatInfo(weChatCode)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<ServiceResult<WeChatInfo>>() {
                    @Override
                    public void onFail(RequestError e) {
                        thirdLoginFail(e.getErrorStr());
                    }

                    @Override
                    public void onSuccess(ServiceResult<WeChatInfo> weChatInfoServiceResult) {
                        if (weChatInfoServiceResult != null) {
                            if (weChatInfoServiceResult.isSuccess()) {
                                WeChatInfo weChatInfo = weChatInfoServiceResult.getData();
                                if (weChatInfo != null && weChatInfo.userInfo != null) {
                                    //请求成功 保存用户信息
                                    if (mThirdUserInfo == null) {
                                        mThirdUserInfo = new ThirdUserInfo();
                                    }
                                    mThirdUserInfo.setUserName(weChatInfo.userInfo.nickname);
                                    // Only sex 1 maps to m; 2, 0 or any other value becomes f.
                                    mThirdUserInfo.setUserGender(weChatInfo.userInfo.sex == 1 ? "m" : "f");
                                    mThirdUserInfo.setUserIcon(weChatInfo.userInfo.headimgurl);

                                    thirdLogin(weChatInfo.openid, weChatInfo.unionid, 1);
                                }

                            }

                        }
                    }
                });
    }

    /**
     * Fetches the QQ profile with the token that qqLoginSuccess set on mTencent and copies
     * nickname, gender and the QQ avatar into mThirdUserInfo. It runs alongside the unionid
     * request, so the profile may arrive after thirdLogin has started; parse errors are only
     * printed.
     */
    private void getQqUserInfo() {
        QQToken qqToken = mTencent.getQQToken();
        UserInfo userInfo = new UserInfo(getContext(), qqToken);
        userInfo.getUserInfo(new BaseUiListener() {
            @Override
            public void onComplete(Object object) {
                if (object != null) {
                    try {
                        //请求成功 保存用户信息
                        if (mThirdUserInfo == null) {
                            mThirdUserInfo = new ThirdUserInfo();
                        }
                        mThirdUserInfo.setUserName(((JSONObject) object).getString("nickname"));
                        mThirdUserInfo.setUserGender(((JSONObject) object).getString("gender"));
                        mThirdUserInfo.setUserIcon(((JSONObject) object).getString("figureurl_qq"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Single exit for third-party failures, reported with the same onLoginFail event as password
     * login.
     */
    @Override
    public void thirdLoginFail(String error) {
        notifyClients(IAuthClient.class, "onLoginFail", error);
    }

    /**
     * Handles the QQ login result as a JSONObject. The openid and token are stored on the Tencent
     * instance first, because getQqUserInfo builds its request from mTencent.getQQToken. A missing
     * key or a wrong type lands in the outer catch and reports QQ login failure.
     */
    @Override
    public void qqLoginSuccess(Object object) {
        JSONObject jsonObject = (JSONObject) object;
        try {
            com.orhanobut.logger.Logger.e("qq login");
            String openid = jsonObject.getString("openid");
            String accessToken = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");

            mTencent.setOpenId(openid);
            mTencent.setAccessToken(accessToken, expires);

            getQqUserInfo();
            //拿到unionid然后做用户登录
            api.requestQQUnionid("https://graph.qq.com/oauth2.0/me", accessToken, 1)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                            try {
                                // A response with a status outside 200 to 299 falls through with
                                // no listener notified.
                                if (response.isSuccessful()) {
                                    String temp = response.body().string();
                                    // The body wraps a JSON object in other text, so the slice
                                    // runs from the first { to the first } inclusive. For x(
                                    // {"openid":"A","unionid":"B"} ); the slice is
                                    // {"openid":"A","unionid":"B"}. A body without braces makes
                                    // indexOf return -1, substring throws, and the catch reports
                                    // failure.
                                    temp = temp.substring(temp.indexOf("{"), temp.indexOf("}") + 1);
                                    QQLoginUnionidBean qqLoginUnionidBean = GsonUtils.fromJson(temp, QQLoginUnionidBean.class);
                                    // Type 2 marks QQ for thirdLogin; a null bean or an empty
                                    // unionid reports failure instead.
                                    if (qqLoginUnionidBean != null && !TextUtils.isEmpty(qqLoginUnionidBean.unionid)) {
                                        thirdLogin(openid, qqLoginUnionidBean.unionid, 2);
                                    } else {
                                        thirdLoginFail("QQ登录失败");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                thirdLoginFail("QQ登录失败");
                            }

                        }

                        @Override
                        public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                            thirdLoginFail("QQ登录失败");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            thirdLoginFail("QQ登录失败");
        }
    }

    /**
     * Asks the server whether uid has a bound phone; a success answer fires onIsPhone, a
     * non-success answer onIsphoneFail with the message, and a null result notifies no listener.
     */
    @Override
    public void isPhone(long uid) {
        api.isBindPhone(String.valueOf(uid))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<ServiceResult>() {
                    @Override
                    public void onFail(RequestError e) {

                        notifyClients(IAuthClient.class, "onIsphoneFail", e.getErrorStr());
                    }

                    @Override
                    public void onSuccess(ServiceResult serviceResult) {
                        if (serviceResult != null) {
                            if (serviceResult.isSuccess()) {
                                notifyClients(IAuthClient.class, "onIsPhone");
                            } else {
                                notifyClients(IAuthClient.class, "onIsphoneFail", serviceResult.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Binds a phone with the uid and ticket looked up through the IAuthCore from CoreManager2, so
     * a ticket from requestTicket must already be present or an empty string is sent in its place.
     */
    @Override
    public void BinderPhone(long uid, String phone, String code) {
        api.bindPhone(String.valueOf(CoreManager2.getCore(IAuthCore.class).getCurrentUid()), phone, code, CoreManager2.getCore(IAuthCore.class).getTicket())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<ServiceResult>() {
                    @Override
                    public void onFail(RequestError e) {
                        notifyClients(IAuthClient.class, "onBinderPhoneFail", e.getErrorStr());
                    }

                    @Override
                    public void onSuccess(ServiceResult serviceResult) {
                        if (serviceResult != null) {
                            if (serviceResult.isSuccess()) {
                                notifyClients(IAuthClient.class, "onBinderPhone");
                            } else {
                                notifyClients(IAuthClient.class, "onBinderPhoneFail", serviceResult.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Same encrypt-and-sign flow as requestSMSCode, but with the phone only and a different
     * endpoint; results arrive as onGetSMSCode or onGetSMSCodeFail.
     */
    @Override
    public void getSMSCode(String phone) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        String params = "";
        String sign = "";
        try {
            params = APIEncryptUtil.encryptParams(map);
            sign = APIEncryptUtil.paramsToSign(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        api.getSMSCode(params, sign)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<ServiceResult>() {
                    @Override
                    public void onFail(RequestError e) {
                        notifyClients(IAuthClient.class, "onGetSMSCodeFail", e.getErrorStr());
                    }

                    @Override
                    public void onSuccess(ServiceResult serviceResult) {
                        if (serviceResult != null) {
                            if (serviceResult.isSuccess()) { // 短信发送成功
                                notifyClients(IAuthClient.class, "onGetSMSCode");
                            } else {
                                notifyClients(IAuthClient.class, "onGetSMSCodeFail", serviceResult.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * The flag is inverted on the wire: true sends isRecommend=0 and false sends 1. The uid comes
     * from getCurrentUid, which is 0 when there is no account.
     */
    @Override
    public void setRecommend(boolean isRecommend) {

        api.setRecommend(getCurrentUid(), isRecommend ? 0 : 1)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<ServiceResult<String>>() {
                    @Override
                    public void onFail(RequestError e) {
                        notifyClients(IAuthClient.class, "onSetRecommendFail", e.getErrorStr());
                    }

                    @Override
                    public void onSuccess(ServiceResult<String> stringServiceResult) {

                        if (stringServiceResult.isSuccess()) {
                            notifyClients(IAuthClient.class, "onSetRecommend");
                        } else {
                            notifyClients(IAuthClient.class, "onSetRecommendFail", stringServiceResult.getErrorMessage());
                        }

                    }
                });

    }


    /**
     * Listeners are notified before reset, so handlers of onLogout still see the old account and
     * ticket through the getters.
     */
    @Override
    public void logout() {
        notifyClients(IAuthClient.class, "onLogout");
        reset();
    }

    /**
     * Registers with the encrypted password, os android and the optional link channel, chosen the
     * same way as in thirdLogin; it does not log in, and only fires onRegister or onRegisterFail.
     */
    @Override
    public void register(String phone, String smsCode, String pwd) {
        LinkedInfo linkedInfo = CoreManager2.getCore(ILinkedCore.class).getLinkedInfo();
        String linkedChannel = null;
        if (linkedInfo != null && !StringUtils2.isEmpty(linkedInfo.getChannel())) {
            linkedChannel = linkedInfo.getChannel();
        }
        api.register(phone, smsCode, DESAndBase64(pwd), "android", linkedChannel)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<RegisterResult>() {
                    @Override
                    public void onFail(RequestError e) {
                        notifyClients(IAuthClient.class, "onRegisterFail", e.getErrorStr());
                    }

                    @Override
                    public void onSuccess(RegisterResult registerResult) {
                        if (registerResult != null) {
                            if (registerResult.isSuccess()) { // 注册成功
                                notifyClients(IAuthClient.class, "onRegister");
                            } else {
                                notifyClients(IAuthClient.class, "onRegisterFail", registerResult.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Retrofit declarations; every argument is sent as a URL query parameter, even on POST. All
     * but requestQQUnionid return Single for the Rx chains above.
     */
    interface Api {
        @POST("/oauth/token")
        Single<LoginResult> login(@Query("phone") String phone,
                             @Query("version") String version,
                             @Query("client_id") String clientId,
                             @Query("username") String username,
                             @Query("password") String password,
                             @Query("grant_type") String grantType,
                             @Query("client_secret") String secret);

        /**
         * requestTicket passes multi as issue_type, which is why the answer can hold several
         * tickets for getTicket to choose from.
         */
        @POST("/oauth/ticket")
        Single<TicketResult> requestTicket(@Query("issue_type") String multi,
                                      @Query("access_token") String token);

        @POST("/acc/sms")
        Single<ServiceResult> requestSMSCode(@Query("params") String encryptParams,
                                        @Query("sign") String paramsToSign);

        @POST("/acc/pwd/reset")
        Single<ServiceResult> requestResetPsw(@Query("phone") String phone,
                                         @Query("smsCode") String smsCode,
                                         @Query("newPwd") String newPwd);

        @POST("/acc/third/login")
        Single<LoginResult> thirdLogin(@Query("openid") String openid,
                                  @Query("unionid") String unionid,
                                  @Query("type") String type,
                                  @Query("linkedmeChannel") String linkedChannel);

        @retrofit2.http.GET("api/wechat/userInfo")
        Single<ServiceResult<WeChatInfo>> getWeChatInfo(@Query("code") String encryptParams);

        @retrofit2.http.GET
        retrofit2.Call<ResponseBody> requestQQUnionid(@Url String url, @Query("access_token") String access_token, @Query("unionid") int unionid);

        //手机号查询
        @retrofit2.http.GET("/user/isBindPhone")
        Single<ServiceResult> isBindPhone(@Query("uid") String uid);

        //绑定手机号
        @POST("/withDraw/phone")
        Single<ServiceResult> bindPhone(@Query("uid") String uid,
                                   @Query("phone") String phone,
                                   @Query("code") String code,
                                   @Query("ticket") String ticket);

        @POST("/withDraw/phoneCode")
        Single<ServiceResult> getSMSCode(@Query("params") String encryptParams,
                                    @Query("sign") String paramsToSign);

        @POST("/acc/signup")
        Single<RegisterResult> register(@Query("phone") String phone,
                                   @Query("smsCode") String smsCode,
                                   @Query("password") String password,
                                   @Query("os") String os,
                                   @Query("linkedmeChannel") String linkedChannel);

        /**
         * 推荐用户
         */
        @POST("user/userSetRecommend")
        Single<ServiceResult<String>> setRecommend(@Query("uid") long uid,
                                              @Query("isRecommend") int isRecommend);

    }

}
