/*
 * Callbacks that RoomCoreImpl fires by method name as a string, so renaming a method here needs
 * the same change to the string there.
 */
package com.evdeza.xchat_core.room;

import com.evdeza.xchat_core.home.bean.HomeRoom;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.ICoreClient;

import java.util.List;

/**
 * 房间 core（IRoomCore）的通知；失败回调的 String 是可直接展示的错误说明
 */
public interface IRoomCoreClient extends ICoreClient {

    /**
     * 开房成功
     */
    void onOpenRoom(RoomInfo roomInfo);

    /**
     * Also fires for network errors and empty responses, not only for server rejections.
     */
    void onOpenRoomFail(String error);

    /**
     * 开房时发现房间已经开着
     */
    void onAlreadyOpenedRoom(RoomInfo roomInfo);

    void onCloseRoomInfo();

    void onCloseRoomInfoFail(String error);

    /**
     * @param requestCode 请求时带的标识，原样带回
     */
    void onGetRoomInfo(RoomInfo roomInfo, int requestCode);

    /**
     * requestCode also comes back on failure, so a caller can match the failure to its own
     * request.
     */
    void onGetRoomInfoFail(String error, int requestCode);

    /**
     * 某个用户当前所在的房间
     */
    void onGetUserRoom(RoomInfo roomInfo);

    /**
     * Fires both for a server error code and for a failed request.
     */
    void onGetUserRoomFail(String error);

    /**
     * 房间贡献榜前三
     */
    void onRoomGetTopThree(List<UserInfo> contributeUsers);

    /**
     * Carries no reason, unlike the other failure callbacks.
     */
    void onRoomGetTopThreeFail();

    void onSearchRoom(List<HomeRoom> homeRooms);

    /**
     * Fires on a network failure as well as on a server error code.
     */
    void onSearchRoomFail(String error);
}
