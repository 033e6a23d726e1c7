/*
 * Requests for the home screen. Each static method takes the shared service from ApiManage, calls
 * one endpoint, runs it on io threads, switches to the main thread, and passes the stream with the
 * callback to BaseMvpModel.execute. ApiManage reaches them through requestRoomIndex,
 * requestCategoryRooms and requestOnlineUsers.
 */
package com.evdeza.xchat_core.api;

import com.evdeza.papa.libcommon.callback.ApiCallback;
import com.evdeza.xchat_core.home.bean.HomeRoom;
import com.evdeza.xchat_core.home.bean.RoomIndex;
import com.evdeza.xchat_core.manager.BaseMvpModel;
import com.evdeza.xchat_core.room.bean.OnlineChatMember;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 首页Api接口
 */
public class HomeApi extends BaseMvpModel {
    public static void requestHomeList(ApiCallback<RoomIndex> callback) {
        execute(ApiManage.getServiceInstance()
                .getRoomIndexConfig()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), callback);
    }

    public static void requestCategoryList(String category, int page, int pageSize, ApiCallback<List<HomeRoom>> callback) {
        // category, page and pageSize go straight into getCategoryRooms with no range check.
        execute(ApiManage.getServiceInstance()
                .getCategoryRooms(category, page, pageSize)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), callback);
    }

    public static void requestUserOnlineUsers(long roomId, int page, int rows, ApiCallback<List<OnlineChatMember>> callback) {
        // rows is sent as the page size next to page.
        execute(ApiManage.getServiceInstance()
                .getOnlineUsers(roomId, page, rows)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), callback);
    }

}
