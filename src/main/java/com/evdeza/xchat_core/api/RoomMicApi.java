/*
 * Provides static helpers for the microphone-seat, charm and room-notice endpoints. Each helper
 * builds the RequestService call, runs it on the io scheduler and delivers the result to an
 * ApiCallback on the Android main thread through BaseMvpModel. Only roomCharmList goes through
 * canCancleExecute and returns a Disposable; the rest use execute and return nothing. downMic,
 * upMic, getMics and micLockAndForbid all deliver a List of GetMicsResponse.
 */
package com.evdeza.xchat_core.api;

import com.evdeza.papa.libcommon.callback.ApiCallback;
import com.evdeza.xchat_core.bean.response.GetMicsResponse;
import com.evdeza.xchat_core.bean.response.PollingMicsResponse;
import com.evdeza.xchat_core.bean.response.RoomCharmResponse;
import com.evdeza.xchat_core.bean.response.result.MicDataResponse;
import com.evdeza.xchat_core.manager.BaseMvpModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 房间麦位相关
 */
public class RoomMicApi extends BaseMvpModel {

    /**
     * 获取房间内魅力值列表
     *
     * @param roomUid   房间uid
     * @param targetUid 用户uid
     */
    public static Disposable roomCharmList(long roomUid, long targetUid, ApiCallback<List<RoomCharmResponse>> apiCallback) {
        // Sends roomUid and targetUid as the query keys roomUid and uid on a GET to
        // room/charmList.
        return canCancleExecute(ApiManage.getServiceInstance().roomCharmList(roomUid, targetUid)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()),
                apiCallback);
    }

    /**
     * 用户下麦
     *
     * @param roomUid   房间id
     * @param yUid      操作用户id
     * @param targetUid 被下麦用户id
     */
    public static void downMic(long roomUid, long yUid, long targetUid, ApiCallback<List<GetMicsResponse>> apiCallback) {
        // Sends yUid as uid and targetUid as targetUid, so operator and subject can differ. For
        // example, operator 7 taking user 9 off a seat sends uid=7&targetUid=9.
        execute(ApiManage.getServiceInstance().downMic(roomUid, yUid, targetUid)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()),
                apiCallback);
    }

    /**
     * 用户上麦
     *
     * @param roomUid 房间id
     * @param yUid    用户id
     * @param index   目标mic位置id
     */
    public static void upMic(long roomUid, long yUid, long targetUid, int index, ApiCallback<List<GetMicsResponse>> apiCallback) {
        // Adds index to the downMic arguments. index is forwarded as given, with no range check
        // against the room's seat count.
        execute(ApiManage.getServiceInstance().upMic(roomUid, yUid, targetUid, index)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()),
                apiCallback);
    }

    /**
     * 获取当前麦位列表
     *
     * @param roomUid 房间id
     * @param yUid    用户id
     */
    public static void getMics(long roomUid, long yUid, ApiCallback<List<GetMicsResponse>> apiCallback) {
        // Posts the room id and the requesting user id to room/getMics.
        execute(ApiManage.getServiceInstance().getMics(roomUid, yUid)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()),
                apiCallback);
    }

    /**
     * 获取个人麦位相关信息
     *
     * @param roomUid 房间id
     */
    public static void pollingMics(long roomUid, ApiCallback<PollingMicsResponse> apiCallback) {
        // Sends only roomUid to room/polling. Nothing here repeats the call, so any polling
        // schedule belongs to the caller.
        execute(ApiManage.getServiceInstance().pollingMics(roomUid)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()),
                apiCallback);
    }
    /**
     * micLockAndForbid
    * 'Lock'(锁麦) 'Forbid'(禁麦)
     */

    public static void micLockAndForbid(long roomUid,int index, String type, int value, ApiCallback<List<GetMicsResponse>> apiCallback) {
        // The argument named roomUid goes to the service parameter micUserUid, which Retrofit
        // sends under the key roomUid. type is the caller's string, and value is sent as a decimal
        // int.
        execute(ApiManage.getServiceInstance().micLockAndForbid(roomUid,index,type,value)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()),
                apiCallback);
    }


    /**
     * @param roomUid 房间id
     * @param uid     房间用户ID
     * @param objUid  操作麦位用户ID
     * @param type    操作类型
     */
    public static void setRoomMic(long roomUid, long uid, long objUid, String type, ApiCallback<MicDataResponse> apiCallback) {
        // uid, objUid and type become the query keys uid, targetUid and type. Unlike the seat
        // calls above, the callback gets a single MicDataResponse.
        execute(ApiManage.getServiceInstance().setRoomMic(roomUid, uid, objUid, type)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()),
                apiCallback);
    }

    /**
     * @param roomId
     * @param roomUid
     * @param uid
     * @param notice  房间公告
     */
    public static void updateRoomNotice(long roomId, long roomUid, long uid, String notice, ApiCallback<String> apiCallback) {
        // Sends notice under the query key homeowner, alongside roomId, roomUid and uid, all in
        // the URL of the POST.
        execute(ApiManage.getServiceInstance().updateRoomNotice(roomId, roomUid, uid, notice)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()),
                apiCallback);
    }
}
