/*
 * Drives voice room entry and exit for an IAvRoomView, working through AvRoomModel and the shared
 * AvRoomDataManager singleton. Entry runs in two stages. First comes a user room-in request. If it
 * succeeds, the room is recorded as current and a room enter call is made. That call's result
 * passes through MicApiInfoManager, and the RTC engine starts before the view is told of success.
 * Failures of the second stage are mapped by their message text to view callbacks in
 * dealEnterRoomError. Every view call is guarded by a null check on getMvpView().
 */
package com.evdeza.xchat_core.room.presenter;

import android.text.TextUtils;

import com.evdeza.papa.libcommon.callback.ApiCallback;
import com.evdeza.xchat_core.OldHttpObserver;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.bean.response.RequestError;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.MicApiInfoManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.manager.RtcEngineManager;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.room.model.AvRoomModel;
import com.evdeza.xchat_core.room.view.IAvRoomView;
import com.evdeza.xchat_framework.coremanager.CoreManager;
import com.orhanobut.logger.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * 语音房间presenter
 */
public class AvRoomPresenter extends BaseMvpPresenter<IAvRoomView> {

    /**
     * Code passed to enterRoomFail by the 13002/404, 403 and -1101 branches of dealEnterRoomError;
     * every other failure branch passes -1.
     */
    public static final int ENTER_ROOM_FAILED = -1102;
    /**
     * Disposed and cleared in onDestroyPresenter when it is set.
     */
    private Disposable mGetOnlineNumberDisposable;
    /**
     * Subscription of the second entry stage, kept so onDestroyPresenter can dispose it.
     */
    Disposable getMicUserInfoDisposable;


    /**
     * Compared against the thrown message in dealEnterRoomError; a match sends an exit request
     * before the failure is shown.
     */
    private static final String GET_ROOM_FROM_IMNET_ERROR="-1101";

    /**
     * One model instance serves every request this presenter makes.
     */
    final AvRoomModel mAvRoomModel = new AvRoomModel();



    /**
     * With a null roomInfo, entry only clears the mic queue and shows the finish-room view; no
     * request is made.
     */
    private void enterRoom(RoomInfo roomInfo, String invite) {

        // Cleared before the null check, so even a rejected entry leaves the mic queue empty.
        AvRoomDataManager.get().mMicQueueMemberMap.clear();

        if (roomInfo == null) {
            if (null != getMvpView()) {
                getMvpView().showFinishRoomView();
            }
            return;
        }

        // exitRoom captures the old room synchronously. Its later callback therefore reports the
        // old room, even though mCurrentRoomInfo is replaced in onSuccess below.
        if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
            AvRoomPresenter.this.exitRoom();
        }
        long uid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
        //请求房间信息
        mAvRoomModel.userRoomIn(uid, roomInfo.getUid(),invite)
                .subscribe(new OldHttpObserver<ServiceResult<RoomInfo>>() {
                    @Override
                    public void onFail(RequestError error) {
                        if (getMvpView() != null) {
                            // Uses the status code from the response data when present, otherwise
                            // -1, together with the error text.
                            getMvpView().enterRoomFail(error != null && error.responseData != null ? error.responseData.statusCode : -1, error.getErrorStr());
                        }
                    }

                    @Override
                    public void onSuccess(ServiceResult<RoomInfo> data) {
                        // The homeowner is added as a room notice only when it is non-empty.
                        String homeowner = roomInfo.homeowner;
                        if (!TextUtils.isEmpty(homeowner)) {
                            IMNetEaseManager.get().addRoomNoticeMessage(homeowner);
                        }
                        // The stored current room is the roomInfo passed by the caller; the
                        // response payload data is not read.
                        AvRoomDataManager.get().mCurrentRoomInfo = roomInfo;
                        // Second stage: dealApiMicInfo transforms the enter result, which is tied
                        // to the presenter lifecycle and delivered on the main thread. The
                        // disposable is stored for onDestroyPresenter.
                        getMicUserInfoDisposable = mAvRoomModel.enterRoom(roomInfo.getRoomId(), 3)
                                .flatMap(MicApiInfoManager.getInstance()::dealApiMicInfo)
                                .compose(bindToLifecycle())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe((array) -> {
                                    // The RTC engine starts only after the mic info has been
                                    // processed, and before the view hears that entry succeeded.
                                    long uid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
                                    RtcEngineManager.get().startRtcEngine(uid);
                                    if (null != getMvpView()) {
                                        getMvpView().enterRoomSuccess();
                                    }
                                }, (throwable) -> dealEnterRoomError(throwable));
                    }
                });
    }


    /**
     * Maps a failure of the second entry stage by its message text. String.valueOf turns a null
     * message into "null", which matches no case. It falls to the default branch, which reports
     * code -1 with "网络异常".
     */
    final void dealEnterRoomError(Throwable throwable) {
        throwable.printStackTrace();

        switch (String.valueOf(throwable.getMessage())) {
            case "13001":
                //IM主连接状态异常
                if (null != getMvpView()) {
                    getMvpView().enterRoomFail(-1, "IM主连接状态异常");
                }
                break;
            case "13002":
            case "404":
                //聊天室不存在
                if (null != getMvpView()) {
                    getMvpView().showFinishRoomView();
                    getMvpView().enterRoomFail(AvRoomPresenter.ENTER_ROOM_FAILED, "聊天室不存在");
                }
                break;
            case "403":
                if (null != getMvpView()) {
                    getMvpView().enterRoomFail(AvRoomPresenter.ENTER_ROOM_FAILED, "无权限");
                }
                break;
            // These two codes report nothing to the view; only the log and the reconnection event
            // below run.
            case "415":
            case "500":
                break;
            // Calls showBlackEnterRoomView instead of enterRoomFail.
            case "13003":
                if (null != getMvpView()) {
                    getMvpView().showBlackEnterRoomView();
                }
                break;
            case "414":
                //参数错误
                if (null != getMvpView()) {
                    getMvpView().enterRoomFail(-1, "参数错误");
                }
                break;
            case GET_ROOM_FROM_IMNET_ERROR:
                //这一步如果云信信息错误，要将云信房间离开
                Logger.t("AvRoomPresenter").e("GET_ROOM_FROM_IMNET_ERROR 云信消息错误异常，退出房间");
                // The exit request goes out before the failure is shown; its callback reports the
                // room that is current at this moment.
                AvRoomPresenter.this.exitRoom();

                if (null != getMvpView()) {
                    getMvpView().enterRoomFail(AvRoomPresenter.ENTER_ROOM_FAILED, "网络异常");
                }
                break;
            default:
                if (null != getMvpView()) {
                    getMvpView().enterRoomFail(-1, "网络异常");
                }
                break;

        }
        Logger.e("dealEnterRoomError--云信进入房间错误");

        // Runs after every branch, including the silent ones, so each failure emits a
        // ROOM_CHAT_RECONNECTION event on the chat room observable.
        IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent().setEvent(RoomEvent.ROOM_CHAT_RECONNECTION));
    }

    /**
     * 请求离开房间
     */
    public void exitRoom() {
        Logger.e("AvRoomPresenter---exitRoom-");
        // A failed exit is ignored. On success the view receives the room that was current when
        // the exit was requested.
        final RoomInfo exitingRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        mAvRoomModel.exitRoom(new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (getMvpView() != null)
                    getMvpView().exitRoom(exitingRoomInfo);
            }

            @Override
            public void onFail(int code, String error) {

            }
        });

    }

    /**
     * 请求指定Uid房间信息
     */
    public void requestRoomInfoFromService(String targetUid) {
        // An empty or null uid returns silently with no view callback.
        if (TextUtils.isEmpty(targetUid)) {
            return;
        }
        mAvRoomModel.requestRoomInfoFromService(targetUid, new ApiCallback<RoomInfo>() {
            @Override
            public void onSuccess(RoomInfo response) {
                // A null response, or one with room id 0, is treated as a failure with a fixed
                // message rather than passed on.
                if (response != null && response.getRoomId() != 0) {
                    if (null != getMvpView()) {
                        getMvpView().requestRoomInfoSuccessView(response);
                    }
                } else {
                    if (null != getMvpView()) {
                        getMvpView().requestRoomInfoFailView("进入房间失败");
                    }
                }
            }

            @Override
            public void onFail(int code, String error) {
                if (null != getMvpView()) {
                    getMvpView().requestRoomInfoFailView(error);
                }
            }
        });
    }

    /**
     * 获取普通聊天室所有成员
     */
    public void getNormalChatMember() {
        // Without a current room, no request is made.
        RoomInfo currentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (currentRoomInfo == null) {
            return;
        }
        long uid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
        // The room id, not the owner uid, is converted into the string sent as roomUid.
        String roomUid = String.valueOf(currentRoomInfo.getRoomId());
        // The model handles the result; nothing is passed back to the view here.
        mAvRoomModel.getNormalChatMember(roomUid, uid);
    }



    @Override
    public void onDestroyPresenter() {
        super.onDestroyPresenter();
        // Both subscriptions are disposed and nulled, so a destroyed presenter stops receiving
        // their emissions.
        if (mGetOnlineNumberDisposable != null) {
            mGetOnlineNumberDisposable.dispose();
            mGetOnlineNumberDisposable = null;
        }

        if (getMicUserInfoDisposable != null) {
            getMicUserInfoDisposable.dispose();
            getMicUserInfoDisposable = null;
        }
    }

    /**
     * 房间推荐举报
     */
    public void reportRecommend(long uid, long roomId, int reportModle) {
        // Subscribed with no handlers, so the result never reaches the view.
        mAvRoomModel.reportRecommend(uid, roomId, reportModle)
                .subscribe();
    }

    /**
     * Public entry point; all the work happens in enterRoom.
     */
    public void userRoomIn(RoomInfo roomInfo, String invite) {
        enterRoom(roomInfo, invite);
    }

}
