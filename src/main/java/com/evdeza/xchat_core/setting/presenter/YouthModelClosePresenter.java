/*
 * Turns the mode off by sending the old password and an empty new password to
 * ApiManage.youthModelSwitch, then forwards the outcome to the view. Both callbacks check mMvpView
 * for null, so a reply that arrives with no view attached is dropped.
 */
package com.evdeza.xchat_core.setting.presenter;

import com.evdeza.papa.libcommon.callback.ApiCallback;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.setting.YouthModelCloseView;

/**
 * 类描述：关闭未成年人模式
 */
public class YouthModelClosePresenter extends BaseMvpPresenter<YouthModelCloseView> {

    public void close(String pwdold){
        ApiManage.youthModelSwitch(pwdold, "", new ApiCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (mMvpView != null) {
                    mMvpView.closeSuccess();
                }
            }

            @Override
            public void onFail(int code, String error) {
                if (mMvpView != null) {
                    mMvpView.closeFaile(code, error);
                }
            }
        });
    }
}
