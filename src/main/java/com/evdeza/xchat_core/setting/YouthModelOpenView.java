/*
 * Result of the open request made by YouthModelOpenPresenter; a failure carries the server code
 * and message.
 */
package com.evdeza.xchat_core.setting;

import com.evdeza.papa.libcommon.base.MvpView;

/**
 * 类描述：开启页面view
 */
public interface YouthModelOpenView extends MvpView {
    void openSuccess();

    void openFaile(int code,String msg);
}
