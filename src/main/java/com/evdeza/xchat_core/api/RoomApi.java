/*
 * Wraps the room-manager, blacklist, PK, room-info and room-message endpoints of RequestService in
 * static helpers. Each helper builds the request from the ApiManage service instance, subscribes
 * on the RxJava io scheduler and moves results to the Android main thread. It then passes the
 * stream and an ApiCallback to a BaseMvpModel helper. The first six methods use execute and return
 * nothing, so the caller gets no handle on the request. The PK, room-info and text-message methods
 * use canCancleExecute and return its Disposable to the caller. No fields are kept, so calls are
 * independent of each other.
 */
package com.evdeza.xchat_core.api;

import com.evdeza.papa.libcommon.callback.ApiCallback;
import com.evdeza.xchat_core.bean.response.RoomBlackResponse;
import com.evdeza.xchat_core.manager.BaseMvpModel;
import com.evdeza.xchat_core.room.bean.FindPkRankingListBean;
import com.evdeza.xchat_core.room.bean.FindPkSwitchBean;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.user.bean.UserInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 房间相关
 */
public class RoomApi extends BaseMvpModel{
    /**
     * 设置房间管理员
     * @param roomUid 房间uid
     * @param admin 管理员
     */
    public static void setRoomManager(long roomUid, String admin, ApiCallback<String> apiCallback) {
        // subscribeOn(io) runs the HTTP call on an IO thread, and unsubscribeOn(io) keeps disposal
        // off the main thread. observeOn(mainThread) comes last so the callback receives success
        // or error on the main thread. Every method in this class repeats this same chain.
        execute(ApiManage.getServiceInstance().setRoomManager(roomUid, admin)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), apiCallback);
    }

    /**
     * 移除房间管理员
     * @param roomUid 房间uid
     * @param type 目标用户
     * @param admin 操作用户uid
     */
    public static void removeRoomManager(long roomUid, String type, long admin, ApiCallback<String> apiCallback) {
        // The argument named type is sent under the target query key and admin under uid. So (100,
        // "200", 300) issues room/delManager?roomUid=100&target=200&uid=300.
        execute(ApiManage.getServiceInstance().removeRoomManager(roomUid, type, admin)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()),
                apiCallback);
    }

    /**
     * 获取房间管理列表
     * @param roomUid
     */
    public static void getRoomManagerList(long roomUid, ApiCallback<List<UserInfo>> apiCallback) {
        // Takes only the room uid, and the callback receives the managers as a List of UserInfo.
        execute(ApiManage.getServiceInstance().getRoomManagerList(roomUid)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()),
                apiCallback);
    }

    /**
     * 获取房间黑名单列表
     * @param roomUid
     * @param page
     * @param pageSize
     */
    public static void getRoomBlackList(long roomUid, int page, int pageSize, ApiCallback<RoomBlackResponse> apiCallback) {
        // page and pageSize pass through unchanged, so the caller owns the paging scheme. For
        // example, room 100 with page 2 and pageSize 20 requests
        // api/roomblack/page?roomUid=100&page=2&pageSize=20.
        execute(ApiManage.getServiceInstance().getRoomBlackList(roomUid, page, pageSize)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()),
                apiCallback);
    }

    /**
     * 添加房间黑名单
     * @param roomUId
     * @param uid
     */
    public static void roomAddBlack(long roomUId, long uid, ApiCallback<String> apiCallback) {
        // Posts roomUId and uid as query parameters to api/roomblack/add, and the callback
        // receives the server's String payload.
        execute(ApiManage.getServiceInstance().roomAddBlack(roomUId, uid)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()),
                apiCallback);
    }

    /**
     * 移除房间黑名单
     * @param roomUId
     * @param uid
     */
    public static void roomRemoveBlack(long roomUId, long uid, ApiCallback<String> apiCallback) {
        // Takes the same arguments and chain as roomAddBlack but posts to api/roomblack/delete.
        execute(ApiManage.getServiceInstance().roomRemoveBlack(roomUId, uid)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()),
                apiCallback);
    }
    /**
     * 查询房间 pk 榜单数据
     */
    public static Disposable requestPkRoomTop( long roomUId ,ApiCallback<FindPkRankingListBean> apiCallback) {
        // Calls the service's requestRoomTopThree, which issues a GET on /room/findPkData. The
        // returned Disposable is the caller's handle for dropping the request.
        return canCancleExecute(ApiManage.getServiceInstance().requestRoomTopThree(roomUId)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()),
                apiCallback);
    }

    /**
     *  查询房间 pk 开关
     */
    public static Disposable findPkSwitch( long roomUId ,ApiCallback<FindPkSwitchBean> apiCallback) {
        // Issues a GET on /room/findPkSwitch for the given room. Like the other PK helpers, it
        // returns a Disposable rather than void.
        return canCancleExecute(ApiManage.getServiceInstance().findPkSwitch(roomUId)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()),
                apiCallback);
    }
    /**
     * 房主预约PK
     */
    public static Disposable roomOwnerPkSubscribe(String num ,String start,ApiCallback<String> apiCallback) {
        // Forwards num and start as strings with no checks, so any format they need is the
        // caller's concern. Both are posted as query parameters to /room/roomOwnerPkSubscribe.
        return canCancleExecute(ApiManage.getServiceInstance().roomOwnerPkSubscribe(num,start)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()),
                apiCallback);
    }
    /**
     *房主取消预约
     */
    public static Disposable roomOwnerCancelOrder(ApiCallback<String> apiCallback) {
        // The request carries no room or user id, only the path /room/roomOwnerCancelOrder.
        return canCancleExecute(ApiManage.getServiceInstance().roomOwnerCancelOrder()
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()),
                apiCallback);
    }
    /**
     * 房主立即PK
     */
    public static Disposable roomOwnerSetPkSwitch(ApiCallback<String> apiCallback) {
        // Also parameterless: this issues a GET on /room/roomOwnerSetPkSwitch with no query keys.
        return canCancleExecute(ApiManage.getServiceInstance().roomOwnerSetPkSwitch()
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()),
                apiCallback);
    }

    /**
     * 房主取消下一场连续PK
     */
    public static Disposable roomOwnerInfinitePkSwitchPk(String num, ApiCallback<String> apiCallback) {
        // Forwards num as a string to room/roomOwnerInfinitePkSwitchPk. This path has no leading
        // slash, unlike the other PK paths, so it resolves relative to the base URL's path.
        return canCancleExecute(ApiManage.getServiceInstance().roomOwnerInfinitePkSwitchPk(num)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()),
                apiCallback);
    }



    /**
     * 获取房间信息
     */
    public static Disposable requestRoomInfo( long roomUId ,ApiCallback<RoomInfo> apiCallback) {
        // Uses the Observable room/get declaration that takes a long, not the Single-returning
        // getRoomInfo that takes a String. roomUId is sent under the key uid.
        return canCancleExecute(ApiManage.getServiceInstance().requestRoomInfo(roomUId)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()),
                apiCallback);
    }
    /**
     *  sendRoomTextMsg 发送屏聊
     *  roomUid
     *  uid
     *  content
     */
    public static Disposable sendRoomTextMsg(long yRoomUid, long uid, String content, ApiCallback<String> apiCallback) {
        // content goes in the query string of the POST, so Retrofit percent-encodes it into the
        // URL. The Disposable lets the sender drop a message that is still pending.
        return canCancleExecute(ApiManage.getServiceInstance().sendRoomTextMsg(yRoomUid, uid, content)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()),
                apiCallback);
    }

}
