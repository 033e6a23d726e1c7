/*
 * The same callbacks as IAvRoomView, without the action dialog error, for the PK room screen.
 */
package com.evdeza.xchat_core.room.view;

import com.evdeza.papa.libcommon.base.MvpView;
import com.evdeza.xchat_core.room.bean.RoomInfo;

/**
 * PK 房间页（PKRoomActivity），由 PkRoomPresenter 驱动。
 */
public interface IPkRoomView extends MvpView {

    void exitRoom(RoomInfo roomInfo);

    void onRoomOnlineNumberSuccess(int onlineNumber);

    void requestRoomInfoSuccessView(RoomInfo roomInfo);

    void requestRoomInfoFailView(String error);

    void enterRoomSuccess();

    void enterRoomFail(int code, String error);

    void showFinishRoomView();

    void showBlackEnterRoomView();
}
