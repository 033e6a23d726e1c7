/*
 * Drives entry into a PK voice room. It clears the shared mic map and exits any room
 * AvRoomDataManager still holds, then asks the server to let the current user in. On success it
 * records the room as current, fetches mic info through MicApiInfoManager, starts the RTC engine
 * and tells the view. Errors from the mic step go through dealEnterRoomError, which maps message
 * codes to view calls and always ends by firing a chat-room reconnection event. The presenter also
 * loads room info by uid, requests the chat member list and reports recommended-room clicks.
 */
package com.evdeza.xchat_core.room.presenter;

import android.text.TextUtils;
import android.util.SparseArray;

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
import com.evdeza.xchat_core.room.view.IPkRoomView;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.orhanobut.logger.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class PkRoomPresenter extends BaseMvpPresenter<IPkRoomView> {
    /**
     * This is the message value that the default branch of dealEnterRoomError treats as a bad room
     * reply from the IM service, which leads to an exit.
     */
    private static final String GET_ROOM_FROM_IMNET_ERROR = "-1101";
    /**
     * Public code for a failed entry. dealEnterRoomError passes the same number, -1102, as a
     * literal in the cases that end or refuse the room.
     */
    public static final int ENTER_ROOM_FAILED = -1102;
    final AvRoomModel mAvRoomModel = new AvRoomModel();
    /**
     * Holds the mic-info subscription started after a successful join, so onDestroyPresenter can
     * cancel it.
     */
    Disposable getMicUserInfoDisposable;

    /**
     * 加入房间
     * @param roomInfo
     * @param password
     */
    public void userRoomIn(RoomInfo roomInfo, String password) {
        // Public entry point; all of the work happens in enterRoom.
        enterRoom(roomInfo, password);
    }

    /**
     * 进入房间
     *
     * @param roomInfo
     * @param password
     */
    private void enterRoom(final RoomInfo roomInfo, String password) {
        //清除麦位信息
        AvRoomDataManager.get().mMicQueueMemberMap.clear();
        // The mic map is cleared before this check, so even a null room leaves no stale seats
        // behind. The view is then told to close the room and nothing is requested.
        if (roomInfo == null) {
            if (getMvpView() != null) {
                getMvpView().showFinishRoomView();
            }
            return;
        }
        // A room still set as current means the user is switching rooms. exitRoom sends its
        // request first, but it is asynchronous, so the join below does not wait for the exit to
        // finish.
        if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
            Logger.e("AvRoomPresenter-----enterRoom---");
            exitRoom();
        }
        // The join request carries the current user's uid, the room owner's uid from roomInfo and
        // the password.
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        mAvRoomModel.userRoomIn(uid, roomInfo.getUid(), password)
                .subscribe(new OldHttpObserver<ServiceResult<RoomInfo>>() {
                    @Override
                    public void onFail(RequestError e) {
                        // Uses the server's statusCode when the error carries response data, and
                        // -1 otherwise.
                        int code = e != null && e.responseData != null ? e.responseData.statusCode : -1;
                        if (getMvpView() != null) {
                            getMvpView().enterRoomFail(code, e.getErrorStr());
                        }
                    }

                    @Override
                    public void onSuccess(ServiceResult<RoomInfo> stringServiceResult) {
                        // homeowner is passed as the room id for a notice message, and only when
                        // it is non-empty.
                        String closeRoomId = roomInfo.homeowner;
                        if (!TextUtils.isEmpty(closeRoomId)) {
                            IMNetEaseManager.get().addRoomNoticeMessage(closeRoomId);
                        }
                        // The room becomes current as soon as the server accepts the join, before
                        // mic info is fetched, so a later failure in the mic step leaves it set.
                        AvRoomDataManager.get().mCurrentRoomInfo = roomInfo;
                        Logger.e("roomInfo.getUid()=" + roomInfo.getUid());
                        Logger.e("roomInfo.getRoomUid()=" + roomInfo.getRoomUid());
                        // Mic info is fetched with the fixed argument 3 and converted by
                        // dealApiMicInfoByPk into a SparseArray. The chain is bound to the
                        // presenter lifecycle and delivered on the main thread.
                        getMicUserInfoDisposable = mAvRoomModel.enterRoom(roomInfo.getRoomId(), 3
                        ).flatMap(MicApiInfoManager.getInstance()::dealApiMicInfoByPk).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe((Consumer<SparseArray>) sparseArray -> {
                                    //拿到麦位信息,开rtc,通知UI;
                                    long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
                                    // RTC starts only after the mic seats are known, and before
                                    // the view is told of success.
                                    RtcEngineManager.get().startRtcEngine(uid);
                                    if (getMvpView() != null) {
                                        getMvpView().enterRoomSuccess();
                                    }
                                }, throwable -> {
                                    // Any error in the mic chain ends up here, including one from
                                    // the conversion step.
                                    dealEnterRoomError(throwable);
                                });
                    }
                });
    }

    /**
     * Routes on the throwable's message as a string. String.valueOf turns a null message into
     * "null", which falls to the default branch. For example, "13002" closes the room view and
     * reports -1102, while "13003" shows the blacklist view with no enterRoomFail call.
     */
    final void dealEnterRoomError(Throwable throwable) {
        throwable.printStackTrace();
        // s only feeds the log line at the end of the method.
        String s = "";
        switch (String.valueOf(throwable.getMessage())) {
            case "13001":
                s = "IM主连接状态异常";
                if (getMvpView() != null) {
                    getMvpView().enterRoomFail(-1, "IM主连接状态异常");
                }
                break;
            case "404":
            case "13002":
                s = "聊天室不存在";
                if (getMvpView() != null) {
                    getMvpView().showFinishRoomView();
                    getMvpView().enterRoomFail(-1102, "聊天室不存在");
                }
                break;
            case "13003":
                s = "黑名单用户禁止进入聊天室";
                if (getMvpView() != null) {
                    getMvpView().showBlackEnterRoomView();
                }
                break;
            case "403":
                s = "无权限";
                if (getMvpView() != null) {
                    getMvpView().enterRoomFail(-1102, "无权限");
                }
                break;
            case "414":
                s = "参数错误";
                if (getMvpView() != null) {
                    getMvpView().enterRoomFail(-1, "参数错误");
                }
                break;
            // For 415 and 500 the view gets no call; only the log line and the reconnection event
            // below run.
            case "415":
                break;
            case "500":
                s = "服务器内部错误";
                break;
            default:
                // Any other message is reported as a network error with code -1. The exception is
                // "-1101", which first exits the room and then reports -1102.
                if (!"-1101".equals(throwable.getMessage())) {
                    if (getMvpView() != null) {
                        getMvpView().enterRoomFail(-1, "网络异常");
                    }
                    s = "网络异常";
                    break;
                } else {
                    Logger.t("AvRoomPresenter").e("GET_ROOM_FROM_IMNET_ERROR 云信消息错误异常，退出房间");
                    s = "云信进入聊天室后,返回的聊天室信息异常";
                    exitRoom();
                    if (getMvpView() != null) {
                        getMvpView().enterRoomFail(-1102, "网络异常");
                    }
                    break;
                }
        }
        Logger.e("dealEnterRoomError--云信进入房间错误" + s);
        // Runs for every branch, so each entry failure also asks chat-room listeners to reconnect.
        IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent().setEvent(RoomEvent.ROOM_CHAT_RECONNECTION));
    }

    /**
     * Failures are ignored. On success the view receives the room AvRoomDataManager held when the
     * exit was requested; this method does not clear it.
     */
    public void exitRoom() {
        Logger.e("AvRoomPresenter---exitRoom-");
        // Captured before the request is sent, so a later enterRoom that assigns a new current
        // room cannot change what this callback hands to the view.
        final RoomInfo exitingRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        mAvRoomModel.exitRoom(new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (getMvpView() != null) {
                    getMvpView().exitRoom(exitingRoomInfo);
                }
            }

            @Override
            public void onFail(int code, String error) {

            }
        });
    }

    /**
     * 从服务器获取房间信息
     *
     * @param uid
     */
    public void requestRoomInfoFromService(String uid) {
        // An empty or null uid returns at once, with no request and no view call.
        if (TextUtils.isEmpty(uid)) return;
        mAvRoomModel.requestRoomInfoFromService(uid, new ApiCallback<RoomInfo>() {
            @Override
            public void onSuccess(RoomInfo roomInfo) {
                // A successful reply that carries no room is reported to the view as a failure
                // with a fixed message.
                if (roomInfo == null) {
                    String message = "进入房间失败";
                    if (getMvpView() != null) {
                        getMvpView().requestRoomInfoFailView(message);
                    }
                    return;
                }
                if (getMvpView() != null) {
                    // The room's heartbeatTime sets MicApiInfoManager's polling interval, but only
                    // while a view is attached.
                    MicApiInfoManager.getInstance().setPollingTime(roomInfo.heartbeatTime);
                    getMvpView().requestRoomInfoSuccessView(roomInfo);
                }
            }

            @Override
            public void onFail(int code, String error) {
                if (getMvpView() != null) {
                    getMvpView().requestRoomInfoFailView(error);
                }
            }

        });
    }

    /**
     * Needs a current room in AvRoomDataManager and otherwise returns silently. The room id is
     * sent as a string together with the current uid, and this presenter receives no result.
     */
    public void getNormalChatMember() {
        RoomInfo currentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (currentRoomInfo == null) return;
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        mAvRoomModel.getNormalChatMember(String.valueOf(currentRoomInfo.getRoomId()), uid);
    }

    /**
     * 上报推荐位房间
     *
     * @param uid
     * @param roomUid
     * @param topType
     */
    public void reportRecommend(long uid, long roomUid, int topType) {
        // Subscribes with no handlers, so this presenter ignores the outcome.
        mAvRoomModel.reportRecommend(uid, roomUid, topType).subscribe();
    }

    @Override
    public void onDestroyPresenter() {
        super.onDestroyPresenter();
        // Cancels the mic-info chain if the presenter is destroyed during entry, so the RTC start
        // and the view call do not run afterwards.
        if (getMicUserInfoDisposable != null) {
            getMicUserInfoDisposable.dispose();
            getMicUserInfoDisposable = null;
        }
    }
}
