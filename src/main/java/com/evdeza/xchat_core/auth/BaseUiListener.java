/*
 * Implements every QQ SDK callback by writing a log line and nothing else. Subclasses replace only
 * the callbacks they need.
 */
package com.evdeza.xchat_core.auth;

import com.orhanobut.logger.Logger;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * QQ 互联 SDK 回调的默认实现：只记日志。登录、取用户信息时由调用方覆盖需要的回调（覆盖时可先调 super）；
 * 分享时直接使用。
 */
public class BaseUiListener implements IUiListener {

    @Override
    public void onComplete(Object response) {
        // The response object is formatted with %s, so the log shows its toString output.
        Logger.d("QQ onComplete: %s", response);
    }

    @Override
    public void onError(UiError uiError) {
        Logger.e("QQ onError");
    }

    @Override
    public void onCancel() {
        Logger.d("QQ onCancel");
    }
}
