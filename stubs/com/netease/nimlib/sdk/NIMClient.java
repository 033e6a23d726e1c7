/*
 * Stand-in for the NetEase IM SDK's NIMClient: start-up, the service look-up and blocking calls.
 * The services work in process (see NimStandIn).
 */
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.util.api.RequestResult;

public final class NIMClient {

    private static SDKOptions options;

    private NIMClient() {
    }

    /** Keeps the options; with a LoginInfo the client logs in with it at once (auto-login). */
    public static void init(Context context, LoginInfo info, SDKOptions sdkOptions) {
        options = sdkOptions;
        if (info != null) {
            getService(AuthService.class).login(info);
        }
    }

    public static <T> T getService(Class<T> service) {
        return NimStandIn.service(service);
    }

    public static StatusCode getStatus() {
        return NimStandIn.status();
    }

    /**
     * Result of a call, for code that waits for it on a worker thread. Calls finish when they are
     * made, so this does not block.
     */
    public static <T> RequestResult<T> syncRequest(InvocationFuture<T> future) {
        if (future instanceof NimStandIn.Call) {
            return ((NimStandIn.Call<T>) future).result();
        }
        throw new IllegalArgumentException("not a future of this SDK: " + future);
    }
}
