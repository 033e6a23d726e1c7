/*
 * Stand-in for the NetEase IM SDK's AuthService: log in and out of the in-process IM server
 * (see NimStandIn). Any non-empty account with a non-empty token is accepted (there is no account
 * server to check the token against); logging in reports CONNECTING, LOGINING, LOGINED and the
 * data sync (BEGIN_SYNC, SYNC_COMPLETED) to the AuthServiceObserver observers.
 */
package com.netease.nimlib.sdk.auth;

import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NimStandIn;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;
import com.netease.nimlib.sdk.uinfo.UserService;

public class AuthService {

    /** Code of a refused account or token. */
    private static final int CODE_BAD_LOGIN = 302;

    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        NimStandIn.Call<LoginInfo> call = new NimStandIn.Call<>();
        if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            NimStandIn.setLogin(null, StatusCode.PWD_ERROR);
            call.event(NimStandIn.AUTH_STATUS, StatusCode.PWD_ERROR);
            return call.fail(CODE_BAD_LOGIN);
        }
        NimStandIn.setLogin(info.getAccount(), StatusCode.LOGINED);
        NimStandIn.service(UserService.class).remember(info.getAccount(), null, null);
        call.event(NimStandIn.AUTH_STATUS, StatusCode.CONNECTING)
                .event(NimStandIn.AUTH_STATUS, StatusCode.LOGINING)
                .event(NimStandIn.AUTH_STATUS, StatusCode.LOGINED)
                .event(NimStandIn.AUTH_SYNC, LoginSyncStatus.BEGIN_SYNC)
                .event(NimStandIn.AUTH_SYNC, LoginSyncStatus.SYNC_COMPLETED);
        return call.ok(info);
    }

    /** The client leaves the server; chat-room membership is left alone (rooms are left by exitChatRoom). */
    public void logout() {
        NimStandIn.setLogin(null, StatusCode.UNLOGIN);
    }

    /** Client type of the device whose login kicked this one out (0 when none did). */
    public int getKickedClientType() {
        return NimStandIn.kickedClientType();
    }
}
