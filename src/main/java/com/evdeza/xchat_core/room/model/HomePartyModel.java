/*
 * Gathers three requests for the room mic page. The mic invite goes out as a chat-room message
 * through IMNetEaseManager, the box-switch lookup is a direct Retrofit call, and room info is
 * delegated to ApiManage with the caller's callback. Nothing is cached, so each call starts a
 * fresh request.
 */
package com.evdeza.xchat_core.room.model;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.evdeza.papa.libcommon.callback.ApiCallback;
import com.evdeza.papa.libcommon.net.http.ServiceFactory;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.home.bean.BoxInfo;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.room.bean.RoomInfo;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 房间麦位页（HomePartyPresenter、PkFragmentRoomPresenter）用到的请求。
 */
public class HomePartyModel extends RoomBaseModel {

    interface Api {
        /**
         * 房间里砸蛋（金蛋、钻石蛋）入口和帽子游戏的开关
         */
        @GET("room/boxSwitch")
        Single<ServiceResult<BoxInfo>> getBoxSwitchInfo(@Query("roomUid") long roomUid);
    }

    /**
     * 抱人上麦后给对方发上麦邀请消息（对方收到后自己上麦）
     */
    public Single<ChatRoomMessage> inviteMicroPhone(long micUid, int position) {
        // Returns IMNetEaseManager's Single unchanged, so the caller chooses the threads it
        // subscribes and observes on.
        return IMNetEaseManager.get().inviteMicroPhoneBySdk(micUid, position);
    }

    public Single<ServiceResult<BoxInfo>> requestBoxSwitchInfo(long roomUid) {
        // Builds the Api proxy on each call. The result is delivered on the main thread, and
        // failures reach the subscriber unchanged, unlike the onErrorReturn wrappers in
        // AvRoomModel.
        return ServiceFactory.create(Api.class).getBoxSwitchInfo(roomUid)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 取 roomUid（房主）的房间信息
     */
    public void requestRoomInfo(long roomUid, ApiCallback<RoomInfo> callback) {
        ApiManage.requestRoomInfo(roomUid, callback);
    }
}
