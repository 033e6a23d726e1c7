/*
 * Receives WeChat SDK callbacks. onCreate hands the launching intent to the SDK, which calls back
 * onResp. The result is then forwarded to the auth or share core, or it opens the charge screen,
 * before the activity closes itself.
 */
package com.evdeza.papa.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.evdeza.papa.ui.pay.ChargeActivity;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.share.IShareCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 处理微信 SDK 的登录、分享等回调
 */

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // handleIntent parses the incoming intent and calls onResp or onReq on this activity.
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.getType()) {
            // 登录
            case 1:
                // An errCode of 0 means success, and only then is the response treated as an
                // authorization result carrying a code to exchange for the user's WeChat info.
                if (baseResp.errCode == 0) {
                    SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
                    CoreManager2.getCore(IAuthCore.class).requestWeChatInfo(authResp.code);
                } else {
                    CoreManager2.getCore(IAuthCore.class).thirdLoginFail("微信登录失败");
                }
                break;
            // 分享
            case 2:
                if (baseResp.errCode == 0) {
                    CoreManager2.getCore(IShareCore.class).shareSuccess();
                } else {
                    CoreManager2.getCore(IShareCore.class).shareFail("微信分享失败");
                }
                break;
            // 跳转充值页
            case 19:
                ChargeActivity.start(this);
                break;
            default:
                break;

        }
        // Finishing after every response type, unknown ones included, keeps this relay from
        // staying on screen; in the charge case the new screen has already been started.
        finish();
    }
}
