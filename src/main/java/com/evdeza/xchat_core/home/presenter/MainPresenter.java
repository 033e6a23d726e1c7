/*
 * Presenter for the main screen that relays server calls to an IMainView. It covers leaving or
 * quitting the current audio room through AvRoomModel, recommended rooms and a popup through
 * MainModel, and hall, room and youth-mode data through ApiManage. View-facing callbacks check
 * getMvpView() for null, so results that arrive after the view has detached are dropped.
 * getChatHallConfig must store the hall settings in the HallChatRoomManage singleton before
 * enterHallRoom runs, because enterHallRoom reads the room id back from that singleton. Only
 * room-info requests are tracked by a Disposable, and a new one cancels the previous.
 */
package com.evdeza.xchat_core.home.presenter;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.evdeza.papa.libcommon.callback.ApiCallback;
import com.evdeza.xchat_core.OldHttpObserver;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.bean.response.RequestError;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.bean.setting.YouthModelBean;
import com.evdeza.xchat_core.config.AppEventBusBean;
import com.evdeza.xchat_core.hall.bean.ChatHallConfig;
import com.evdeza.xchat_core.hall.bean.UserHallRoomStatusBean;
import com.evdeza.xchat_core.home.bean.PopupInfo;
import com.evdeza.xchat_core.home.model.MainModel;
import com.evdeza.xchat_core.home.view.IMainView;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.HallChatRoomManage;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.room.model.AvRoomModel;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.orhanobut.logger.Logger;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MainPresenter extends BaseMvpPresenter<IMainView> {

    /**
     * Shared by exitRoom, exitRecommend and quitUserRoom.
     */
    private final AvRoomModel _roomModel = new AvRoomModel();
    private MainModel _mainModel;
    /**
     * Holds only the latest requestRoomInfoToIn request so it can be cancelled by the next one.
     */
    private Disposable roomInfoDisposable;

    public MainPresenter() {
        _mainModel = new MainModel();

    }

    /**
     * The view is told only on success; on failure it receives no call and keeps its current
     * state.
     */
    public void exitRoom() {
        Logger.e("MainPresenter----exitRoom---");
        _roomModel.exitRoom(new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (getMvpView() != null) {
                    getMvpView().exitRoom();
                }
            }

            @Override
            public void onFail(int errorCode, String error) {

            }
        });
    }

    /**
     * Unlike exitRoom, the view's exitRecommend runs on both success and failure, so the screen
     * moves on whatever the server answers.
     */
    public void exitRecommend() {
        Logger.e("exitRecommend----退出房间---");
        _roomModel.exitRoom(new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (getMvpView() != null) {
                    getMvpView().exitRecommend();
                }
            }

            @Override
            public void onFail(int errorCode, String error) {
                if (getMvpView() != null) {
                    getMvpView().exitRecommend();
                }
            }
        });
    }

    public void quitUserRoom() {
        // The room id comes from mCurrentRoomInfo, so there is nothing to quit when no room is
        // current.
        if (AvRoomDataManager.get().mCurrentRoomInfo == null) {
            return;
        }
        // subscribe() with no observer fires the request and does not deliver its result to the
        // view.
        _roomModel.quitUserRoom(CoreManager2.getCore(IAuthCore.class).getCurrentUid(),
                CoreManager2.getCore(IAuthCore.class).getTicket(),
                AvRoomDataManager.get().mCurrentRoomInfo.getRoomId())
                .subscribe();
    }



    /**
     * complete is passed through unchanged to the view. Both a transport error and a result whose
     * isSuccess() is false end in getRecommendListFail.
     */
    public void getRecommendList(boolean complete) {
        _mainModel.loadRecommendList(CoreManager2.getCore(IAuthCore.class).getCurrentUid())
                .subscribe(new OldHttpObserver<ServiceResult<List<RoomInfo>>>() {
                    @Override
                    public void onFail(RequestError error) {
                        if (getMvpView() != null) {
                            getMvpView().getRecommendListFail();
                        }
                    }

                    @Override
                    public void onSuccess(ServiceResult<List<RoomInfo>> listServiceResult) {
                        if (listServiceResult.isSuccess()) {
                            if (getMvpView() != null) {
                                getMvpView().getRecommendListSuccess(listServiceResult.getData(), complete);
                            }
                        } else {
                            if (getMvpView() != null) {
                                getMvpView().getRecommendListFail();
                            }
                        }
                    }
                });
    }

    /**
     * Forwards getData() without checking isSuccess(), unlike getRecommendList. On a transport
     * error the view gets no call.
     */
    public void getPopupInfo() {
        _mainModel.getPopupInfo(CoreManager2.getCore(IAuthCore.class).getCurrentUid())
                .subscribe(new OldHttpObserver<ServiceResult<PopupInfo>>() {
                    @Override
                    public void onSuccess(ServiceResult<PopupInfo> listServiceResult) {
                        if (getMvpView() != null) {
                            getMvpView().getPopupInfoSuccess(listServiceResult.getData());
                        }
                    }

                    @Override
                    public void onFail(RequestError error) {

                    }
                });
    }

    /**
     * 获取公聊大厅的配置信息
     *
     * @param isRefresh false 时获取配置后进入公聊大厅
     */
    public void getChatHallConfig(boolean isRefresh) {
        ApiManage.getChatHallConfig(new ApiCallback<ChatHallConfig>() {
            @Override
            public void onSuccess(ChatHallConfig config) {
                // The config is stored before the null check, so a null config still replaces the
                // stored one, while the other setters and the hall entry are skipped.
                HallChatRoomManage.getInstance().setHallConfig(config);
                if (config != null) {
                    HallChatRoomManage.getInstance().setHallRoomId(config.hallRoomNum);
                    HallChatRoomManage.getInstance().setCanSendMsgLevel(config.speakGrade);
                    HallChatRoomManage.getInstance().setSendMaxLength(config.speakWordNum);
                    HallChatRoomManage.getInstance().setSpeakInterval(config.speakInterval);

                    // With isRefresh true, only the settings are updated. With false, the hall is
                    // also entered, and it reads the room id set just above.
                    if (!isRefresh) {
                        enterHallRoom();
                    }
                }
            }

            @Override
            public void onFail(int code, String error) {

            }
        });
    }

    /**
     * 被禁言判断以及进入倒计时
     */
    public void getCheckCharacter() {
        ApiManage.checkCharacter(new ApiCallback<UserHallRoomStatusBean>() {
            @Override
            public void onSuccess(UserHallRoomStatusBean userHallRoomStatus) {
                // A forbidden status takes precedence over the word check. If neither flag is set,
                // no timer starts.
                if (userHallRoomStatus.isForbidden()) {
                    // The forbidden timer uses the end time and is also recorded in the manager.
                    // The word-check timer below uses sensitiveSecond and its own tip text.
                    HallChatRoomManage.getInstance().startNoSpeakTimer(userHallRoomStatus.getForbiddenEndTime(), "您已被禁言~");
                    HallChatRoomManage.getInstance().setmForbiddenEndTime(userHallRoomStatus.forbiddenEndTime);
                } else if (userHallRoomStatus.isCheckWords()) {
                    HallChatRoomManage.getInstance().startNoSpeakTimer(userHallRoomStatus.sensitiveSecond, userHallRoomStatus.sensitiveTpisStr());
                }
            }

            @Override
            public void onFail(int code, String error) {

            }
        });
    }

    /**
     * 进入公聊大厅
     */
    private void enterHallRoom() {
        // Entry is attempted only for a positive hall room id; zero or a negative id skips it
        // silently.
        if (HallChatRoomManage.getInstance().getHallRoomId() > 0) {
            Logger.d((Object) ("公聊房间id=" + HallChatRoomManage.getInstance().getHallRoomId()));
            EnterChatRoomData data = new EnterChatRoomData(String.valueOf(HallChatRoomManage.getInstance().getHallRoomId()));
            NIMClient.getService(ChatRoomService.class).enterChatRoomEx(data, 3)
                    .setCallback(new RequestCallback() {
                        @Override
                        public void onSuccess(Object noUse) {
                            Logger.d((Object) "公聊房间---进入成功");
                            // The entered flag is set before the event is posted, so subscribers
                            // that read HallChatRoomManage already see the hall as entered.
                            HallChatRoomManage.getInstance().setEnterHallRoom(true);
                            EventBus.getDefault().post(
                                    new AppEventBusBean("tag_enter_hall_room_success_bus_key",
                                            "tag_enter_hall_room_success_bus_key"));
                        }

                        @Override
                        public void onFailed(int code) {
                            // Failures and exceptions are only logged, and the entered flag is
                            // left as it was.
                            Logger.e("公聊房间---进入失败 code=" + code);
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            Logger.e("公聊房间---进入异常");
                        }
                    });
        }
    }

    // 获取房间信息：进入房间
    public void requestRoomInfoToIn(long roomId) {
        // Cancelling the earlier request keeps a slower, older response from reaching the view. If
        // room A is requested and then room B, only B's result is delivered.
        if (roomInfoDisposable != null) {
            roomInfoDisposable.dispose();
            roomInfoDisposable = null;
        }
        roomInfoDisposable = ApiManage.requestRoomInfo(roomId, new ApiCallback<RoomInfo>() {
            @Override
            public void onSuccess(RoomInfo roomInfo) {
                if (getMvpView() != null) {
                    getMvpView().requestRoomInfoSuccess(roomInfo);
                }
            }

            @Override
            public void onFail(int errorCode, String error) {
                if (getMvpView() != null) {
                    getMvpView().requestRoomInfoFaile(errorCode, error);
                }
            }
        });
    }

    // 请求青少年模式配置接口
    public void requestYouthModelConfig() {
        ApiManage.getYouthModelConfig(new ApiCallback<YouthModelBean>() {
            @Override
            public void onSuccess(YouthModelBean youthModelBean) {
                if (getMvpView() != null) {
                    getMvpView().requestYouthModelConfigSuccess(youthModelBean);
                }
            }

            @Override
            public void onFail(int errorCode, String error) {
                // Failure is only logged, and the view receives no callback.
                Logger.e("请求青少年模式配置接口失败 code=" + errorCode + "  error=" + error);
            }
        });
    }

}
