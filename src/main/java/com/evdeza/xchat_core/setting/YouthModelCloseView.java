/*
 * Result of the close request made by YouthModelClosePresenter; a failure carries the server code
 * and message.
 */
package com.evdeza.xchat_core.setting;

import com.evdeza.papa.libcommon.base.MvpView;

public interface YouthModelCloseView extends MvpView {
    void closeSuccess();

    void closeFaile(int code,String msg);
}
