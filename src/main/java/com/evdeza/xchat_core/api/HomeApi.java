package com.evdeza.xchat_core.api;

import com.evdeza.papa.libcommon.callback.ApiCallback;
import com.evdeza.xchat_core.home.bean.HomeRoom;
import com.evdeza.xchat_core.home.bean.RoomIndex;
import com.evdeza.xchat_core.manager.BaseMvpModel;
import com.evdeza.xchat_core.room.bean.OnlineChatMember;

import java.util.List;

/**
 * 首页Api接口
 */
public class HomeApi extends BaseMvpModel {
    public static void requestHomeList(ApiCallback<RoomIndex> callback) {
        // Reached from ApiManage.requestRoomIndex. The method name here does not match the service
        // call getRoomIndexConfig.
        execute(ApiManage.getServiceInstance()
                .getRoomIndexConfig()
                .b(io.reactivex.e.a.b())
                .c(io.reactivex.e.a.b())
                .a(io.reactivex.android.b.a.a()), callback);
    }

    public static void requestCategoryList(String category, int page, int pageSize, ApiCallback<List<HomeRoom>> callback) {
        // category, page and pageSize go to the service unchanged. Neither the empty category case
        // nor the zero page case is handled here.
        execute(ApiManage.getServiceInstance()
                .getCategoryRooms(category, page, pageSize)
                .b(io.reactivex.e.a.b())
                .c(io.reactivex.e.a.b())
                .a(io.reactivex.android.b.a.a()), callback);
    }

    public static void requestUserOnlineUsers(long roomId, int page, int rows, ApiCallback<List<OnlineChatMember>> callback) {
        // rows is the page size for the online member list, passed through as given.
        execute(ApiManage.getServiceInstance()
                .getOnlineUsers(roomId, page, rows)
                .b(io.reactivex.e.a.b())
                .c(io.reactivex.e.a.b())
                .a(io.reactivex.android.b.a.a()), callback);
    }

}
