/*
 * Keeps the NIM IM session in step with the app account. The constructor registers with
 * CoreManager2 so that IAuthClient events reach onLogin and onLogout. onLogin defers the real
 * login to the main looper, where a generation counter drops any queued login that has been
 * overtaken. login tracks one AuthService request at a time in loginFuture, and its callbacks set
 * imLogin and notify IIMLoginClient. After registAuthServiceObserver(true), status changes keep
 * imLogin current.
 */
package com.evdeza.xchat_core.im.login;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evdeza.xchat_core.auth.AccountInfo;
import com.evdeza.xchat_core.auth.IAuthClient;
import com.evdeza.xchat_core.utils.Logger;
import com.evdeza.xchat_framework.coremanager.BaseCore;
import com.evdeza.xchat_framework.coremanager.CoreEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;

/**
 * 云信 IM 登录：App 账号登录成功（IAuthClient.onLogin）后用账号的云信账号和 token 登录云信，
 * App 账号注销（IAuthClient.onLogout）时退出云信。结果通过 {@link IIMLoginClient} 通知：
 * onImLoginSuccess / onImLoginFaith / onImLogout，被踢下线时 onKickedOut。
 */
public class IMLoginCoreImpl extends BaseCore implements IIMLoginCore {

    private static final String TAG = "IMLoginCoreImpl";

    /**
     * Declared volatile so that a write from an SDK callback is seen by later reads on any thread.
     */
    private volatile boolean imLogin;

    /**
     * The login request in flight, or null when there is none. Its own callbacks or logout clear
     * it.
     */
    private AbortableFuture<LoginInfo> loginFuture;

    /**
     * 每次 onLogin / onLogout 加一；排队中的登录发现它变了（期间又注销或重新登录）就不再执行
     */
    private int authGeneration;

    private final Observer<StatusCode> onlineStatusObserver = this::onOnlineStatus;

    public IMLoginCoreImpl() {
        // onLogin / onLogout below are IAuthClient handlers
        CoreManager2.addClient(this);
    }

    /**
     * 登录放到主线程的下一轮再做：onLogin 是在其它 client（例如 MainActivity.onCreate 里的 autoLogin）
     * 的调用当中通知的，云信回调要等这些调用方准备好之后再来，就像真实网络登录那样。
     */
    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLogin(AccountInfo accountInfo) {
        Looper main = Looper.getMainLooper();
        if (main == null) {
            login(accountInfo);
        } else {
            // Example: two onLogin calls before the main looper runs get generations 1 and 2. The
            // first posted task sees 1 != 2 and skips, so only the later account logs in. An
            // onLogout in between cancels a queued login the same way.
            int generation = ++authGeneration;
            new Handler(main).post(() -> {
                if (generation == authGeneration) {
                    login(accountInfo);
                }
            });
        }
    }

    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLogout() {
        authGeneration++;
        logout();
    }

    /**
     * 云信账号：账号的 imUid，没有时用 uid；token：账号的 netEaseToken，没有时用 access_token。
     */
    private void login(AccountInfo accountInfo) {
        // A null account, or a uid of 0 or below, fails at once with a message, and no request is
        // made.
        if (accountInfo == null || accountInfo.getUid() <= 0) {
            notifyClients(IIMLoginClient.class, "onImLoginFaith", "登录信息无效，请重新登录");
            return;
        }
        String account = TextUtils.isEmpty(accountInfo.getImUid())
                ? String.valueOf(accountInfo.getUid()) : accountInfo.getImUid();
        String token = TextUtils.isEmpty(accountInfo.getNetEaseToken())
                ? accountInfo.getAccess_token() : accountInfo.getNetEaseToken();
        // A new attempt aborts the previous one, so at most one request is tracked.
        if (loginFuture != null) {
            loginFuture.abort();
        }
        AbortableFuture<LoginInfo> future = NIMClient.getService(AuthService.class).login(new LoginInfo(account, token));
        loginFuture = future;
        future.setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                // The field is cleared only if it still refers to this attempt, so a callback from
                // an earlier attempt never clears a newer one.
                if (loginFuture == future) {
                    loginFuture = null;
                }
                imLogin = true;
                Logger.info(TAG, "im login success: " + loginInfo.getAccount());
                notifyClients(IIMLoginClient.class, "onImLoginSuccess", loginInfo);
            }

            @Override
            public void onFailed(int code) {
                if (loginFuture == future) {
                    loginFuture = null;
                }
                imLogin = false;
                Logger.error(TAG, "im login failed, code " + code);
                notifyClients(IIMLoginClient.class, "onImLoginFaith", failMessage(code));
            }

            @Override
            public void onException(Throwable exception) {
                if (loginFuture == future) {
                    loginFuture = null;
                }
                imLogin = false;
                Logger.error(TAG, "im login error", exception);
                notifyClients(IIMLoginClient.class, "onImLoginFaith", "登录聊天服务出错，请稍后重试");
            }
        });
    }

    /**
     * Turns an SDK failure code into a message for the user. Codes 302 and 404 share one text, and
     * any unlisted code, such as 500, gets the generic text with the number appended.
     */
    private static String failMessage(int code) {
        switch (code) {
            case 302:
            case 404:
                return "聊天账号或密码错误，请重新登录";
            case 408:
                return "登录聊天服务超时，请检查网络";
            case 415:
                return "网络连接失败，请检查网络";
            case 422:
                return "账号已被禁用";
            default:
                return "登录聊天服务失败（" + code + "）";
        }
    }

    /**
     * 退出云信；之后通知 onImLogout
     */
    public void logout() {
        // The pending request is aborted and forgotten before the SDK logout. onImLogout is sent
        // on every call, even when no session was active.
        if (loginFuture != null) {
            loginFuture.abort();
            loginFuture = null;
        }
        NIMClient.getService(AuthService.class).logout();
        imLogin = false;
        notifyClients(IIMLoginClient.class, "onImLogout");
    }

    @Override
    public boolean isImLogin() {
        // The local flag and the SDK status must agree, so any status other than LOGINED reads as
        // not logged in even while the flag is still true.
        return imLogin && NIMClient.getStatus() == StatusCode.LOGINED;
    }

    @Override
    public void registAuthServiceObserver(boolean register) {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, register);
    }

    private void onOnlineStatus(StatusCode status) {
        if (status == null) {
            return;
        }
        Logger.info(TAG, "im online status: " + status);
        // LOGINED sets the flag. KICKOUT clears it and tells clients. Other statuses with
        // wontAutoLogin() true clear it silently, and all remaining statuses leave it as it was.
        if (status == StatusCode.LOGINED) {
            imLogin = true;
        } else if (status == StatusCode.KICKOUT) {
            imLogin = false;
            notifyClients(IIMLoginClient.class, "onKickedOut", status);
        } else if (status.wontAutoLogin()) {
            imLogin = false;
        }
    }
}
