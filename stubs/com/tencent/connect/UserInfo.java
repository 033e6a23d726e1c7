/* Stand-in for QQ Connect's UserInfo: asks QQ for the signed-in user's profile; with no QQ service here it reports that QQ is not available. */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(Tencent.ERROR_QQ_NOT_AVAILABLE, "QQ is not available",
                    token == null || !token.isSessionValid() ? "not signed in to QQ" : "no QQ service here"));
        }
    }
}
