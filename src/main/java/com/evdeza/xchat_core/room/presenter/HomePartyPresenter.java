/*
 * Turns taps on a party room's mic seats and avatars into server calls through ApiManage: taking
 * or leaving a seat, inviting, locking and unlocking, and muting and unmuting. It also builds the
 * avatar action menu for the viewer's role, sends public-screen text, fetches box switch info and
 * charm values, and refreshes mic user info and hat gifts. Each room action reads the current room
 * from AvRoomDataManager and returns quietly when none is set. Most results are only logged, and
 * every view callback is guarded by a getMvpView() null check. Disposables for invites, hat gifts
 * and charm requests are released in onDestroyPresenter, and charm values sit in a static map
 * shared by all instances.
 */
package com.evdeza.xchat_core.room.presenter;

import android.text.TextUtils;
import android.util.SparseArray;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.evdeza.papa.libcommon.callback.ApiCallback;
import com.evdeza.xchat_core.OldHttpObserver;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.bean.RoomMicInfo;
import com.evdeza.xchat_core.bean.RoomQueueInfo;
import com.evdeza.xchat_core.bean.response.GetMicsResponse;
import com.evdeza.xchat_core.bean.response.RequestError;
import com.evdeza.xchat_core.bean.response.RoomCharmResponse;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.home.bean.BoxInfo;
import com.evdeza.xchat_core.im.custom.bean.UpdateUserAttachment;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.MicUserManager;
import com.evdeza.xchat_core.manager.UserInfoCacheManager;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.room.model.HomePartyModel;
import com.evdeza.xchat_core.room.view.IHomePartyView;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.orhanobut.logger.Logger;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class HomePartyPresenter extends BaseMvpPresenter<IHomePartyView> {
    /**
     * Model that sends the chat room invitation message and fetches box switch info.
     */
    private final HomePartyModel mHomePartyMode = new HomePartyModel();
    /**
     * Kept so onDestroyPresenter can cancel the pending invitation message send.
     */
    private Disposable inviteMicDisposable;
    private Disposable refreshHatGiftDisposable;
    /**
     * In-flight guard for lockMicroPhone. It is false while a lock request is pending, so repeated
     * taps are dropped. Both onSuccess and onFail set it back to true, so a failed request does
     * not block later locks.
     */
    private boolean mIsLockMicPosResultSuccess = true;
    /**
     * Same in-flight guard as above, used by unLockMicroPhone.
     */
    private boolean mIsUnLockMicPosResultSuccess = true;

    /**
     * 点击语音麦位
     */
    public void microPhonePositionClick(int micPosition) {
        if (AvRoomDataManager.get().mCurrentRoomInfo == null) return;
        long currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        // An owner or admin gets a dialog for the seat. Anyone else immediately asks the server to
        // seat themselves at that position, with isInviteUpMic false.
        if (AvRoomDataManager.get().isRoomOwner(currentUid) || AvRoomDataManager.get().isRoomAdmin(currentUid + "")) {
            onOwnerUpMicroClick(micPosition, currentUid);
        } else {
            upMicroPhone(micPosition, currentUid + "", false);
        }
    }

    private void onOwnerUpMicroClick(int micPosition, long currentUid) {
        // A null entry means the position has no queue info, so no dialog is shown.
        RoomQueueInfo roomQueueMemberInfoByMicPosition = AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(micPosition);
        if (roomQueueMemberInfoByMicPosition == null) return;
        if (getMvpView() != null) {
            // The dialog receives the seat's mic info together with the position and the acting
            // user's uid.
            getMvpView().showOwnerClickDialog(roomQueueMemberInfoByMicPosition.mRoomMicInfo, micPosition, currentUid);
        }
    }

    /**
     * 锁定麦位
     */
    public void lockMicroPhone(int micPosition, long currentUid) {
        RoomInfo mCurrentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (mCurrentRoomInfo == null) return;
        if (!mIsLockMicPosResultSuccess) return;
        mIsLockMicPosResultSuccess = false;
        // The room is identified by its owner uid. The field "posState" set to 1 locks the seat,
        // and unLockMicroPhone sends 0 to unlock it.
        ApiManage.micLockAndForbid(mCurrentRoomInfo.getUid(), micPosition, "posState", 1, new ApiCallback<List<GetMicsResponse>>() {
            @Override
            public void onSuccess(List<GetMicsResponse> data) {
                Logger.d("用户%1$s锁坑成功: %2$s", String.valueOf(currentUid), data);
                mIsLockMicPosResultSuccess = true;
            }

            @Override
            public void onFail(int code, String error) {
                Logger.e("用户%1$s锁坑失败: %2$s", String.valueOf(currentUid), error);
                mIsLockMicPosResultSuccess = true;
            }
        });
    }

    /**
     * 解锁麦位
     */
    public void unLockMicroPhone(int micPosition) {
        if (!mIsUnLockMicPosResultSuccess) return;
        RoomInfo mCurrentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (mCurrentRoomInfo == null) return;
        // This is the room's uid, not the acting user's, and it is used only in the log lines.
        String currentUid = String.valueOf(mCurrentRoomInfo.getUid());
        // Only an owner or admin reaches the request. Anyone else returns without touching the
        // in-flight flag.
        if (AvRoomDataManager.get().isRoomAdmin() || AvRoomDataManager.get().isRoomOwner()) {
            mIsUnLockMicPosResultSuccess = false;
            ApiManage.micLockAndForbid(mCurrentRoomInfo.getUid(), micPosition, "posState", 0, new ApiCallback<List<GetMicsResponse>>() {
                @Override
                public void onSuccess(List<GetMicsResponse> data) {
                    Logger.i("用户%1$s解麦成功: %2$s", String.valueOf(currentUid), data);
                    mIsUnLockMicPosResultSuccess = true;
                }

                @Override
                public void onFail(int code, String error) {
                    Logger.i("用户%1$s解麦失败: %2$s", String.valueOf(currentUid), error);
                    mIsUnLockMicPosResultSuccess = true;
                }
            });
        }
    }

    /**
     * 下麦时
     */
    public void downMicroPhone(long micUid, int micPosition, boolean initiveDown) {
        RoomInfo mCurrentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (mCurrentRoomInfo == null) return;
        // Delegates to requestDownMic with the room uid and the user to remove. requestDownMic
        // adds the acting user's uid.
        requestDownMic(mCurrentRoomInfo.getUid(), micUid);
    }

    /**
     * 点击上麦
     */
    public void upMicroPhone(int micPosition, String micUid, boolean isInviteUpMic) {
        RoomInfo mCurrentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (mCurrentRoomInfo == null) return;
        // micUid must be numeric, because Long.valueOf throws NumberFormatException otherwise.
        requestUpMic(mCurrentRoomInfo.getUid(), Long.valueOf(micUid), micPosition);
    }

    /**
     * 将某人邀请到某个麦位
     */
    public void inviteMicroPhone(long micUid, int position) {
        // A user who is already seated is not invited again.
        if (AvRoomDataManager.get().isOnMic(micUid)) return;
        RoomInfo mCurrentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (mCurrentRoomInfo == null) return;
        long currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        // The invitation is an upMic call with the current user as operator and micUid as the user
        // to seat.
        ApiManage.upMic(mCurrentRoomInfo.getUid(), currentUid, micUid, position, new ApiCallback<List<GetMicsResponse>>() {
            @Override
            public void onSuccess(List<GetMicsResponse> data) {
                // Once the server has seated the target, a chat room invitation message is sent,
                // unless isOwner reports the target as owner.
                if (!AvRoomDataManager.get().isOwner(micUid)) {
                    inviteMicDisposable = mHomePartyMode.inviteMicroPhone(micUid, position)
                            .subscribe(new BiConsumer<ChatRoomMessage, Throwable>() {
                                @Override
                                public void accept(ChatRoomMessage chatRoomMessage, Throwable throwable) throws Exception {
                                    if (throwable != null) {
                                        Logger.i("邀请用户%d上麦失败!!!" + micUid);
                                    } else {
                                        Logger.i("邀请用户%d上麦成功!!!" + micUid);
                                    }
                                }
                            });
                }
            }

            // Server failures are ignored, so no message is sent.
            @Override
            public void onFail(int code, String error) {

            }
        });
    }

    /**
     * 点击头像
     */
    public void avatarClick(int micPosition) {
        RoomInfo mCurrentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (mCurrentRoomInfo == null) return;
        RoomQueueInfo roomQueueMemberInfoByMicPosition = AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(micPosition);
        if (roomQueueMemberInfoByMicPosition == null) return;
        ChatRoomMember mChatRoomMember = roomQueueMemberInfoByMicPosition.mChatRoomMember;
        RoomMicInfo mRoomMicInfo = roomQueueMemberInfoByMicPosition.mRoomMicInfo;
        if (mChatRoomMember == null || mRoomMicInfo == null) return;
        // The uid is compared as a string, because member accounts are strings.
        boolean isMySelf = Objects.equals(String.valueOf(CoreManager2.getCore(IAuthCore.class).getCurrentUid()), mChatRoomMember.getAccount());
        boolean isTargetRoomAdmin = AvRoomDataManager.get().isRoomAdmin(mChatRoomMember.getAccount());
        boolean isTargetRoomOwner = AvRoomDataManager.get().isRoomOwner(mChatRoomMember.getAccount());
        List itemInfos = new ArrayList<>();
        if (getMvpView() == null) return;
        // The view supplies buttons keyed by integer, and this method only chooses which keys to
        // show. Key 16 always comes first.
        SparseArray avatarButtonItemList = getMvpView().getAvatarButtonItemList(micPosition, mChatRoomMember, mCurrentRoomInfo);
        itemInfos.add(avatarButtonItemList.get(16));
        // Example: an owner tapping an unmuted non-admin gets keys [16,0,15,2,10,7,8]. If that
        // target is muted and an admin, the list is [16,0,15,2,6,11,8].
        if (AvRoomDataManager.get().isRoomOwner()) {
            //房主
            if (!isMySelf) {
                itemInfos.add(avatarButtonItemList.get(0));
                itemInfos.add(avatarButtonItemList.get(15));
                itemInfos.add(avatarButtonItemList.get(2));
                itemInfos.add(avatarButtonItemList.get(mRoomMicInfo.isMicMute() ? 6 : 10));
                itemInfos.add(avatarButtonItemList.get(isTargetRoomAdmin ? 11 : 7));
                itemInfos.add(avatarButtonItemList.get(8));
            } else {
                // An owner tapping their own seat gets [16,5], plus key 6 when the seat is muted.
                itemInfos.add(avatarButtonItemList.get(5));
                if (mRoomMicInfo.isMicMute()) {
                    itemInfos.add(avatarButtonItemList.get(6));
                }
            }
        } else if (AvRoomDataManager.get().isRoomAdmin()) {
            //管理员
            if (isMySelf) {
                itemInfos.add(avatarButtonItemList.get(5));
                if (mRoomMicInfo.isMicMute()) {
                    itemInfos.add(avatarButtonItemList.get(6));
                }
            } else {
                itemInfos.add(avatarButtonItemList.get(0));
                itemInfos.add(avatarButtonItemList.get(15));
                // An admin gets the full set only for ordinary targets, for example
                // [16,0,15,2,10,8] when unmuted. For another admin or the owner, only key 6 is
                // added, and only when the seat is muted.
                if (!isTargetRoomAdmin && !isTargetRoomOwner) {
                    itemInfos.add(avatarButtonItemList.get(2));
                    itemInfos.add(avatarButtonItemList.get(mRoomMicInfo.isMicMute() ? 6 : 10));
                    itemInfos.add(avatarButtonItemList.get(8));
                } else if (mRoomMicInfo.isMicMute()) {
                    itemInfos.add(avatarButtonItemList.get(6));
                }
            }
        } else {
            //普通用户
            if (isMySelf) {
                // An ordinary user tapping their own seat sees [16,5], and tapping anyone else
                // sees [16,0,15].
                itemInfos.add(avatarButtonItemList.get(5));
            } else {
                itemInfos.add(avatarButtonItemList.get(0));
                itemInfos.add(avatarButtonItemList.get(15));
            }
        }
        if (getMvpView() != null) {
            getMvpView().showMicAvatarClickDialog(itemInfos, mChatRoomMember.getAccount());
        }
    }

    /**
     * 开麦操作
     */
    public void openMicroPhone(int micPosition) {
        RoomInfo mCurrentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (mCurrentRoomInfo == null) return;
        // The field "micState" set to 0 opens the seat's mic, and closeMicroPhone sends 1 to close
        // it.
        ApiManage.micLockAndForbid(mCurrentRoomInfo.getUid(), micPosition, "micState", 0, new ApiCallback<List<GetMicsResponse>>() {
            @Override
            public void onSuccess(List<GetMicsResponse> data) {
                Logger.i("用户%1$s闭麦成功: %2$s", String.valueOf(mCurrentRoomInfo.getUid()), data);
            }

            @Override
            public void onFail(int code, String error) {
                Logger.i("用户%1$s闭麦失败: %2$s", String.valueOf(mCurrentRoomInfo.getUid()), error);
            }
        });
    }

    /**
     * 闭麦操作
     */
    public void closeMicroPhone(int micPosition) {
        RoomInfo mCurrentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (mCurrentRoomInfo == null) return;
        ApiManage.micLockAndForbid(mCurrentRoomInfo.getUid(), micPosition, "micState", 1, new ApiCallback<List<GetMicsResponse>>() {
            @Override
            public void onSuccess(List<GetMicsResponse> data) {
                Logger.i("用户%1$s闭麦成功: %2$s", String.valueOf(mCurrentRoomInfo.getUid()), data);
            }

            @Override
            public void onFail(int code, String error) {
                Logger.i("用户%1$s闭麦失败: %2$s", String.valueOf(mCurrentRoomInfo.getUid()), error);
            }
        });
    }

    /**
     * 公屏聊天消息发送
     */
    public void sendTextMsg(String content, long sendUid) {
        RoomInfo mCurrentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        // Null or empty content is dropped before any request is made.
        if (mCurrentRoomInfo == null || TextUtils.isEmpty(content)) return;
        ApiManage.sendRoomTextMsg(mCurrentRoomInfo.getUid(), sendUid, content, new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                Logger.i("发送房间信息成功:");
            }

            @Override
            public void onFail(int code, String error) {
                Logger.e("发送房间信息失败:" + error);
            }
        });
    }

    /**
     * 获取开关包厢信息
     */
    public void requestBoxSwitchInfo(long uid) {
        mHomePartyMode.requestBoxSwitchInfo(uid)
                .subscribe(new OldHttpObserver<ServiceResult<BoxInfo>>() {
                    @Override
                    public void onSuccess(ServiceResult<BoxInfo> data) {
                        // BoxInfo reaches the view only when the ServiceResult reports success.
                        // Failures are ignored.
                        if (data.isSuccess() && getMvpView() != null) {
                            getMvpView().requestBoxSwitchInfoSuccess(data.getData());
                        }
                    }

                    @Override
                    public void onFail(RequestError error) {

                    }
                });
    }

    /**
     * 房间所有在麦用户的魅力值
     */
    public static ConcurrentHashMap<String, RoomCharmResponse> mCharmValueMap = new ConcurrentHashMap<>();
    private Disposable charmValueDisposable;

    public void requestRoomCharmValue(long roomUid) {
        // The previous request is disposed first, so only the newest response can fill the map.
        if (charmValueDisposable != null) {
            charmValueDisposable.dispose();
            charmValueDisposable = null;
        }
        charmValueDisposable = ApiManage.roomCharmList(roomUid, CoreManager2.getCore(IAuthCore.class).getCurrentUid(), new ApiCallback<List<RoomCharmResponse>>() {
            @Override
            public void onSuccess(List<RoomCharmResponse> response) {
                // A null response leaves the map and the view untouched. An empty list clears the
                // map and still notifies the view.
                if (response != null) {
                    mCharmValueMap.clear();
                    for (RoomCharmResponse roomCharmResponse : response) {
                        // If a uid appears twice in the response, the later entry overwrites the
                        // earlier one.
                        mCharmValueMap.put(roomCharmResponse.uid + "", roomCharmResponse);
                    }
                    if (getMvpView() != null) {
                        getMvpView().requestCharmValueSuccess();
                    }
                }
            }

            @Override
            public void onFail(int code, String error) {

            }
        });


    }

    public void requestDownMic(long roomUid, long micUid) {
        // The acting user's uid is sent as operator. Neither result is handled here.
        ApiManage.downMic(roomUid, CoreManager2.getCore(IAuthCore.class).getCurrentUid(), micUid, new ApiCallback<List<GetMicsResponse>>() {
            @Override
            public void onSuccess(List<GetMicsResponse> response) {
            }

            @Override
            public void onFail(int code, String error) {

            }
        });
    }

    public void requestUpMic(long roomUid, long micUid, int micPosition) {
        // The acting user's uid is sent as operator, so for a self-seat the operator and micUid
        // are the same. Results are not handled here.
        ApiManage.upMic(roomUid, CoreManager2.getCore(IAuthCore.class).getCurrentUid(), micUid, micPosition, new ApiCallback<List<GetMicsResponse>>() {
            @Override
            public void onSuccess(List<GetMicsResponse> response) {
            }

            @Override
            public void onFail(int code, String error) {

            }
        });
    }

    public void updateMicUserInfo(UpdateUserAttachment attachment) {
        if (attachment == null || attachment.userInfo == null) return;
        // The seats are redrawn only when uploadMicUerInfo returns true.
        if (MicUserManager.getInstance().uploadMicUerInfo(attachment.userInfo)) {
            if (getMvpView() != null) {
                getMvpView().refreshMicPosition();
                // The cache for the current user is refreshed only when the view is attached,
                // because this check is nested inside the view check.
                if (CoreManager2.getCore(IAuthCore.class).getCurrentUid() == attachment.userInfo.getUid()) {
                    UserInfoCacheManager.getInstance().updateUserInfo(attachment.userInfo);//更新自己的用户信息
                }
            }
        }
    }

    /**
     * 更新麦位上用户帽子相关信息
     */
    public void refreshHatGiftInfo() {
        // Each call replaces the stored disposable. A successful refresh redraws the seats, and an
        // error is only logged.
        refreshHatGiftDisposable = MicUserManager.getInstance().refreshMicUserHatGift()
                .subscribe(array -> {
                    if (getMvpView() != null) {
                        getMvpView().refreshMicPosition();
                    }
                }, throwable -> Logger.e("更新麦位帽子礼物错误==" + throwable.getMessage()));
    }

    @Override
    public void onDestroyPresenter() {
        // The base cleanup runs first. Then each pending subscription is disposed and cleared.
        super.onDestroyPresenter();
        if (inviteMicDisposable != null) {
            inviteMicDisposable.dispose();
            inviteMicDisposable = null;
        }
        if (refreshHatGiftDisposable != null) {
            refreshHatGiftDisposable.dispose();
            refreshHatGiftDisposable = null;
        }
        if (charmValueDisposable != null) {
            charmValueDisposable.dispose();
            charmValueDisposable = null;
        }
    }


}
