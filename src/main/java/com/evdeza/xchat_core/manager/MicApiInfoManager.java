/*
 * Loads mic seat info for the current voice room from the server and polls the server for the
 * room's online count. dealApiMicInfo and dealApiMicInfoByPk first check the current room held by
 * AvRoomDataManager and request the seats with ApiManage.getMics. They then write each returned
 * seat as a RoomQueueInfo into AvRoomDataManager's shared mMicQueueMemberMap and emit that map.
 * startPollingMic and stopPollingMic manage a single interval subscription keyed by room uid. Each
 * tick calls pollingMics and posts the online count on EventBus.
 */
package com.evdeza.xchat_core.manager;

import android.util.SparseArray;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.evdeza.papa.libcommon.callback.ApiCallback;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.RoomMicInfo;
import com.evdeza.xchat_core.bean.RoomQueueInfo;
import com.evdeza.xchat_core.bean.response.GetMicsResponse;
import com.evdeza.xchat_core.bean.response.PollingMicsResponse;
import com.evdeza.xchat_core.config.AppEventBusBean;
import com.evdeza.xchat_core.room.bean.MicUserInfoBean;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 麦位信息获取与轮询管理
 */
public class MicApiInfoManager {
    /**
     * Seconds between polls. startPollingMic replaces values below 2 with 3.
     */
    private int mHeartbeatTime = 3; // 轮询上麦时间

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile MicApiInfoManager manager;

    private MicApiInfoManager() {

    }


    public static MicApiInfoManager getInstance() {
        if (manager == null) {
            synchronized (MicApiInfoManager.class) {
                if (manager == null) {
                    manager = new MicApiInfoManager();
                }
            }
        }
        return manager;
    }


    public Observable<SparseArray<RoomQueueInfo>> dealApiMicInfo(final EnterChatRoomResultData resultData) {
        // All three precondition failures use the same "-1101" message, so subscribers cannot tell
        // which check failed.
        if (resultData == null) {
            return Observable.error(new Throwable("-1101"));
        }

        // The uid, room uid and room id are read now, when the method is called, not when the
        // result is subscribed to.
        final long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        if (AvRoomDataManager.get().mCurrentRoomInfo == null) {
            return Observable.error(new Throwable("-1101"));
        }

        if (AvRoomDataManager.get().mCurrentRoomInfo.getUid() <= 0) {
            return Observable.error(new Throwable("-1101"));
        }
        final long roomUid = AvRoomDataManager.get().mCurrentRoomInfo.getUid();
        final long roomId = AvRoomDataManager.get().mCurrentRoomInfo.getRoomId();
        Logger.d("roomUid=" + roomUid);
        // Single.create defers the request until subscription. subscribeOn starts getMics on the
        // io scheduler, observeOn delivers the result on the main thread, and toObservable adapts
        // the type for callers.
        return Single.create((SingleOnSubscribe<SparseArray<RoomQueueInfo>>) emitter -> {

            ApiManage.getMics(roomUid, uid, new ApiCallback<List<GetMicsResponse>>() {
                @Override
                public void onSuccess(List<GetMicsResponse> response) {
                    changeToOrginMicInfo(response,roomId);
                    // The shared map itself is emitted, not a copy. It is not cleared first, so
                    // positions missing from the response keep whatever was stored there before.
                    emitter.onSuccess(AvRoomDataManager.get().mMicQueueMemberMap);
                }

                @Override
                public void onFail(int code, String error) {
                    Logger.d("麦位获取接口错误error=" + error);
                    emitter.onError(new Exception("麦位获取接口错误：" + code));
                }
            });
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).toObservable();
    }

    /**
     * Does the same work as dealApiMicInfo but logs under the "PK" tag.
     */
    public Observable<SparseArray<RoomQueueInfo>> dealApiMicInfoByPk(final EnterChatRoomResultData resultData) {
        if (resultData == null) {
            return Observable.error(new Throwable("-1101"));
        }

        final long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        if (AvRoomDataManager.get().mCurrentRoomInfo == null) {
            return Observable.error(new Throwable("-1101"));
        }

        if (AvRoomDataManager.get().mCurrentRoomInfo.getUid() <= 0) {
            return Observable.error(new Throwable("-1101"));
        }
        final long roomUid = AvRoomDataManager.get().mCurrentRoomInfo.getUid();
        final long roomId = AvRoomDataManager.get().mCurrentRoomInfo.getRoomId();
        Logger.t("PK").d("roomUid=" + roomUid);

        return Single.create((SingleOnSubscribe<SparseArray<RoomQueueInfo>>) emitter -> {

            ApiManage.getMics(roomUid, uid, new ApiCallback<List<GetMicsResponse>>() {
                @Override
                public void onSuccess(List<GetMicsResponse> response) {
                    changeToOrginMicInfo(response,roomId);
                    emitter.onSuccess(AvRoomDataManager.get().mMicQueueMemberMap);
                }

                @Override
                public void onFail(int code, String error) {
                    Logger.t("PK").d("麦位获取接口错误error=" + error);
                    emitter.onError(new Exception("麦位获取接口错误：" + code));

                }
            });
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).toObservable();

    }

    /**
     * Converts each server seat into a RoomQueueInfo and stores it in the shared map by position.
     * A null response leaves the map unchanged.
     */
    final void changeToOrginMicInfo(List<GetMicsResponse> response,final long roomId) {
        if (response == null) {
            return;
        }
        for (GetMicsResponse micsResponse : response) {
            RoomMicInfo micInfo = new RoomMicInfo();
            micInfo.setPosition(micsResponse.position);
            micInfo.setPosState(micsResponse.posState);
            micInfo.setMicState(micsResponse.micState);

            MicUserInfoBean userInfoBean = null;
            ChatRoomMember nimChatRoomMember = null;
            // A seat with no user is stored with both userInfoBean and mChatRoomMember left null,
            // which marks it as empty.
            if (micsResponse.user != null) {
                userInfoBean = new MicUserInfoBean();
                userInfoBean.userId = micsResponse.user.getUid() + "";
                userInfoBean.nickName = micsResponse.user.getNick();
                userInfoBean.avatar = micsResponse.user.getAvatar();
                userInfoBean.gender = micsResponse.user.getGender();
                userInfoBean.headwear = micsResponse.user.realmGet$ornamentsUrl();
                userInfoBean.carUrl = micsResponse.user.realmGet$driverUrl();
                nimChatRoomMember = new ChatRoomMember();
                nimChatRoomMember.setAccount(micsResponse.user.getUid() + "");
                nimChatRoomMember.setRoomId(roomId + "");
                nimChatRoomMember.setNick(micsResponse.user.getNick());
            }
            RoomQueueInfo queueInfo = new RoomQueueInfo(micInfo, null);
            queueInfo.userInfoBean = userInfoBean;
            queueInfo.mChatRoomMember = nimChatRoomMember;

            // Entries are keyed by position, so a later response item with the same position
            // overwrites an earlier one.
            AvRoomDataManager.get().mMicQueueMemberMap.put(micsResponse.position, queueInfo);

        }
    }


    /**
     * 轮询麦位时间
     *
     * @param time 间隔
     */
    public void setPollingTime(int time) {
        mHeartbeatTime = time;
    }

    /**
     * 0 means nothing is being polled. stopPollingMic resets it to 0.
     */
    private long mPollingRoomUid = 0L;

    private Disposable mPollingMicDisposable;

    /**
     * 开始
     */
    public void startPollingMic(final long roomUid) {
        // Switching to another room stops the old poll. For the same room the stop is skipped, and
        // the active-subscription check below returns early.
        if (mPollingRoomUid != roomUid) {// 不相同代表切换房间,关闭前一个
            stopPollingMic();
        }
        // 如果轮询没有结束,跳过
        if (mPollingMicDisposable != null && !mPollingMicDisposable.isDisposed()) {
            Logger.d("麦位已经在轮询了");
            return;
        }

        // Values of 0 or 1 become 3 and values of 2 or more are kept, so setPollingTime(1) results
        // in a poll every 3 seconds.
        if (mHeartbeatTime < 2) {// 减少频率
            mHeartbeatTime = 3;
        }

        mPollingRoomUid = roomUid;
        // The first tick comes after 2 seconds and later ticks every mHeartbeatTime seconds. The
        // period is read only here, so a setPollingTime call during polling applies only after a
        // stop and restart. interval ticks on the computation scheduler, not the main thread.
        mPollingMicDisposable = Observable.interval(2L, mHeartbeatTime, TimeUnit.SECONDS).subscribe(aLong -> {
            pollingMicInfo(mPollingRoomUid);
        });
    }


    /**
     * 停止
     */
    public void stopPollingMic() {
        // The room uid is reset only when a subscription exists. With none, the call leaves
        // mPollingRoomUid unchanged.
        if (mPollingMicDisposable != null) {
            mPollingMicDisposable.dispose();
            mPollingMicDisposable = null;
            mPollingRoomUid = 0L;
        }
    }

    /**
     * 执行轮询任务
     *
     * @param roomUid
     */
    private void pollingMicInfo(final long roomUid) {
        // A room uid of 0 or less skips the request, so a tick does nothing after the uid has been
        // reset.
        if (roomUid > 0) {
            ApiManage.pollingMics(roomUid, new ApiCallback<PollingMicsResponse>() {
                @Override
                public void onSuccess(PollingMicsResponse response) {
                    if (response != null) {
                        // The online count is posted under a string key for subscribers. A null
                        // response or a failure posts nothing, and failures are only logged.
                        EventBus.getDefault().post(new AppEventBusBean("tag_polling_mic_update_online_num_bus_key", response.onlineNum));
                    }
                }

                @Override
                public void onFail(int code, String error) {
                    Logger.d("麦位获取接口错误error=" + error+ " code="+code);
                }
            });
        }
    }
}
