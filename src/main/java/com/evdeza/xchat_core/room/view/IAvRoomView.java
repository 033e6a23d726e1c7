/*
 * Callbacks a voice-room screen receives about room info, entering and leaving, online count, and
 * the closed and blocked states.
 */
package com.evdeza.xchat_core.room.view;

import com.evdeza.papa.libcommon.base.MvpView;
import com.evdeza.xchat_core.room.bean.RoomInfo;

/**
 * 语音房间页（AVRoomActivity、推荐页里的 ChatRoomFragment），由 AvRoomPresenter 驱动。
 */
public interface IAvRoomView extends MvpView {

    /**
     * 已离开房间；roomInfo 是回调时的当前房间（离开后多为 null）
     */
    void exitRoom(RoomInfo roomInfo);

    /**
     * Called with the room's current online member count.
     */
    void onRoomOnlineNumberSuccess(int onlineNumber);

    void requestRoomInfoSuccessView(RoomInfo roomInfo);

    void requestRoomInfoFailView(String message);

    void enterRoomSuccess();

    /**
     * @param code 服务器或 SDK 的错误码；房间不存在、无权限等为 AvRoomPresenter.ENTER_ROOM_FAILED，其它为 -1
     */
    void enterRoomFail(int code, String error);

    /**
     * 房间已关闭（或没有房间信息）
     */
    void showFinishRoomView();

    /**
     * 被房间拉黑，不能进入
     */
    void showBlackEnterRoomView();

    /**
     * Gets the error text when the action dialog could not be loaded.
     */
    void onGetActionDialogError(String message);
}
