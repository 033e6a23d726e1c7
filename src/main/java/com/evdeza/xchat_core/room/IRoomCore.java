package com.evdeza.xchat_core.room;

import com.evdeza.xchat_framework.coremanager.CoreHandle;

/**
 * 房间的开、关、查询和搜索。结果都通过 {@link IRoomCoreClient} 通知。
 */
public interface IRoomCore extends CoreHandle {

    /**
     * 开自己的房间；成功 onOpenRoom，房间已经开着 onAlreadyOpenedRoom，失败 onOpenRoomFail
     *
     * @param type     房间类型（RoomInfo.ROOMTYPE_*）
     * @param title    房间名，null 时由服务器取默认
     * @param roomDesc 房间简介，可为 null
     * @param backPic  背景图，可为 null
     * @param rewardId 悬赏 id，可为 null
     */
    void openRoom(long uid, int type, String title, String roomDesc, String backPic, String rewardId);

    /**
     * 关掉 uid 的房间；成功 onCloseRoomInfo，失败 onCloseRoomInfoFail
     */
    void closeRoomInfo(String uid);

    /**
     * 取 uid（房主）的房间信息；结果 onGetRoomInfo / onGetRoomInfoFail，原样带回 requestCode
     */
    void requestRoomInfo(long uid, int requestCode);

    /**
     * uid 这个用户现在所在的房间；结果 onGetUserRoom（不在房间里时房间信息为 null）/ onGetUserRoomFail
     */
    void getUserRoom(long uid);

    /**
     * 按关键字（昵称、号码）搜索；结果 onSearchRoom / onSearchRoomFail
     */
    void roomSearch(String key);
}
