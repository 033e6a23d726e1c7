/*
 * Success message, or failure code and message, for a continuous-PK request.
 */
package com.evdeza.xchat_core.room.view;

import com.evdeza.papa.libcommon.base.MvpView;

/**
 * 连续 PK 设置页（PkRoomFunctionByInfiniteActivity），由 PkRoomFunctionByInfinitePresenter 驱动。
 */
public interface IPkRoomFunctionByInfiniteView extends MvpView {

    void infinitePkSuccess(String msg);

    void infinitePkFaile(int code, String msg);
}
