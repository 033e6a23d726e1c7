/*
 * Stand-in for QQ Connect's Tencent (sign in and share through the QQ app). There is no QQ app
 * here: isQQInstalled answers false, and login and share report to the listener, at once, that QQ
 * is not available (UiError with code ERROR_QQ_NOT_AVAILABLE). The token the app sets is kept.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

public class Tencent {

    public static final int ERROR_QQ_NOT_AVAILABLE = -6;

    private final QQToken token;

    private Tencent(String appId) {
        this.token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isQQInstalled(Context context) {
        return false;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        notAvailable(listener);
        return ERROR_QQ_NOT_AVAILABLE;
    }

    public void logout(Context context) {
        token.setOpenId(null);
        token.setAccessToken(null, "0");
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        notAvailable(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        notAvailable(listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        notAvailable(listener);
    }

    public QQToken getQQToken() {
        return token;
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    /** Hands a QQ activity result to the listener: with no QQ app, no result is QQ's. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /** Reads a QQ login result out of the intent: with no QQ app there is none. */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    private static void notAvailable(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_QQ_NOT_AVAILABLE, "QQ is not available", "no QQ app on this device"));
        }
    }
}
