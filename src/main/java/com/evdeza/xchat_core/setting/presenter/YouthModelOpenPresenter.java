/*
 * Turns the mode on by sending an empty old password and the new password to
 * ApiManage.youthModelSwitch, then forwards the outcome to the view. Both callbacks check mMvpView
 * for null, so a reply that arrives with no view attached is dropped.
 */
package com.evdeza.xchat_core.setting.presenter;

import com.evdeza.papa.libcommon.callback.ApiCallback;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.setting.YouthModelOpenView;

/**
 * 类描述：开启未成年人模式
 */
public class YouthModelOpenPresenter extends BaseMvpPresenter<YouthModelOpenView> {

    public void open(String pwdNew){
        ApiManage.youthModelSwitch("", pwdNew, new ApiCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (mMvpView != null) {
                    mMvpView.openSuccess();
                }
            }

            @Override
            public void onFail(int code, String error) {
                if (mMvpView != null) {
                    mMvpView.openFaile(code, error);
                }
            }
        });
    }
}
