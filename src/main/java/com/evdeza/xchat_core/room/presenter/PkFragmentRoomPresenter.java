/*
 * Presenter for a PK room screen that turns seat taps and avatar taps into seat requests through
 * ApiManage and into dialogs on the attached IPkFragmentRoomView. Most seat actions first read the
 * current room from AvRoomDataManager, do nothing when none is set, and pass that room's uid to
 * the server. Lock and unlock calls are throttled by two flags that are cleared while a request is
 * out and set back in either callback. The charm, PK ranking and PK switch requests dispose the
 * previous Disposable before starting a new one. Charm values are written into the static map on
 * HomePartyPresenter, and view calls always check getMvpView() for null first.
 */
package com.evdeza.xchat_core.room.presenter;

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
import com.evdeza.xchat_core.room.bean.FindPkRankingListBean;
import com.evdeza.xchat_core.room.bean.FindPkSwitchBean;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.room.model.HomePartyModel;
import com.evdeza.xchat_core.room.view.IPkFragmentRoomView;
import com.evdeza.xchat_framework.coremanager.CoreManager;
import com.orhanobut.logger.Logger;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PkFragmentRoomPresenter extends BaseMvpPresenter<IPkFragmentRoomView> {

    //邀请用户上麦
    private Disposable inviteMicDisposable;
    //刷新帽子礼物
    private Disposable refreshHatGiftDisposable;
    //魅力值
    private Disposable charmValueDisposable;
    //是否加锁返回
    private boolean mIsLockMicPosResultSuccess = true;
    //是否解锁返回
    private boolean mIsUnLockMicPosResultSuccess = true;
    private Disposable unLoackMicDisposable;

    /**
     * Built once in the constructor. It serves room info, box switch info and the chat room invite
     * message.
     */
    private final HomePartyModel mHomePartyMode;

    private Disposable requestRoomTopDisposable;

    private Disposable requestFindPkDisposable;

    public PkFragmentRoomPresenter() {
        mHomePartyMode = new HomePartyModel();
    }

    /**
     * 麦位点击事件
     *
     * @param position
     * @param micPosition 麦位
     */
    public void microPhonePositionClick(int position, int micPosition) {
        // With no current room, a seat tap is ignored.
        if (AvRoomDataManager.get().mCurrentRoomInfo == null) {
            return;
        }
        long currentUid = CoreManager.getCore(IAuthCore.class).getCurrentUid();

        // Admins are treated like the owner here. Both get the owner dialog instead of going up
        // onto the seat directly.
        boolean isRoomOwner = AvRoomDataManager.get().isRoomOwner(currentUid)
                || AvRoomDataManager.get().isRoomAdmin("" + currentUid);

        if (isRoomOwner) {
            onOwnerUpMicroClick(position, micPosition, currentUid);
        } else {
            // Any other user asks to take the tapped seat themselves. The uid becomes a string
            // here and is parsed back to a long in upMicroPhone.
            String account = "" + currentUid;
            upMicroPhone(micPosition, account, false);
        }
    }

    /**
     * 当房主或管理员点击时
     */
    private void onOwnerUpMicroClick(int position, int micPosition, long currentUid) {
        // No queue entry for this seat means no dialog is shown.
        RoomQueueInfo mRoomQueueInfo =
                AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(micPosition);
        if (mRoomQueueInfo == null) {
            return;
        }

        // The view may already be detached when this runs. The seat's mic info and the caller's
        // uid are handed to the dialog as they are.
        if (getMvpView() != null) {
            getMvpView().showOwnerClickDialog(position, mRoomQueueInfo.mRoomMicInfo,
                    micPosition, currentUid);
        }
    }

    /**
     * 麦位上锁
     *
     * @param position
     * @param currentUid
     */
    public void lockMicroPhone(final int position, final long currentUid) {
        final RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }
        //上一次锁麦请求未返回时不再请求
        if (!mIsLockMicPosResultSuccess) {
            return;
        }
        // The flag is cleared before the request and set back in both callbacks, so a failure does
        // not leave locking blocked. A second tap while the request is out is dropped.
        mIsLockMicPosResultSuccess = false;
        // A lock is sent as posState 1 on the room owner's uid, with position as the seat.
        // currentUid is used only in the log lines.
        ApiManage.micLockAndForbid(roomInfo.getUid(), position, "posState", 1,
                new ApiCallback<List<GetMicsResponse>>() {

                    @Override
                    public void onSuccess(List<GetMicsResponse> jsonElement) {
                        Logger.d("用户%1$s锁坑成功: %2$s", String.valueOf(currentUid), jsonElement);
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
     * 上麦
     *
     * @param position
     * @param account
     * @param autoClose
     */
    public void upMicroPhone(final int position, final String account, final boolean autoClose) {
        final RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }
        // Long.valueOf throws NumberFormatException if account is not a decimal number, for
        // example an empty string.
        requestUpMic(roomInfo.getUid(), Long.valueOf(account), position);
    }

    /**
     * 房主上麦
     *
     * @param position
     * @param account
     */
    public void upMicroRoomOwner(final int position, final String account) {
        final RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }
        // This sends the same request as upMicroPhone. Both end in requestUpMic, with the room
        // owner's uid identifying the room.
        requestUpMic(roomInfo.getUid(), Long.valueOf(account), position);
    }


    /**
     * 邀请上麦
     *
     * @param micUid   用户uid
     * @param position 麦位
     */
    public void inviteMicroPhone(long micUid, int position) {
        // A user who is already on any seat is not invited again.
        if (AvRoomDataManager.get().isOnMic(micUid)) {
            return;
        }
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }

        long uid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
        // The seat is first assigned on the server. The chat room invite message goes out only
        // after that call succeeds.
        ApiManage.upMic(roomInfo.getUid(), uid, micUid, position,
                new ApiCallback<List<GetMicsResponse>>() {

                    @Override
                    public void onSuccess(List<GetMicsResponse> jsonElement) {
                        // No invite message is sent when isOwner reports the invited uid.
                        if (!AvRoomDataManager.get().isOwner(micUid)) {
                            // Each invite replaces the stored Disposable, and onDestroyPresenter
                            // disposes whichever one is held last.
                            inviteMicDisposable = mHomePartyMode.inviteMicroPhone(micUid, position)
                                    .subscribe(new io.reactivex.functions.BiConsumer<ChatRoomMessage, Throwable>() {
                                        @Override
                                        public void accept(ChatRoomMessage chatRoomMessage, Throwable error) {
                                            if (error != null) {
                                                Logger.i("邀请用户%d上麦失败!!!" + micUid);
                                            } else {
                                                Logger.i("邀请用户%d上麦成功!!!" + micUid);
                                            }
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onFail(int code, String error) {

                    }
                });
    }

    /**
     * Sends the up-mic request with the current user as the operator and micUid as the user taking
     * the seat. Both callbacks are empty, so nothing here updates the view.
     */
    public void requestUpMic(long roomUid, long micUid, int position) {
        long uid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
        ApiManage.upMic(roomUid, uid, micUid, position,
                new ApiCallback<List<GetMicsResponse>>() {

                    @Override
                    public void onSuccess(List<GetMicsResponse> data) {
                    }

                    @Override
                    public void onFail(int code, String error) {

                    }
                });
    }

    /**
     * 点击头像
     *
     * @param position
     * @param micPosition 麦位
     */
    public void avatarClick(int position, final int micPosition) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }
        // A seat with no queue entry shows no dialog.
        RoomQueueInfo mRoomQueueInfo =
                AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(micPosition);
        if (mRoomQueueInfo == null) {
            return;
        }
        ChatRoomMember chatRoomMember = mRoomQueueInfo.mChatRoomMember;
        RoomMicInfo roomMicInfo = mRoomQueueInfo.mRoomMicInfo;
        // A seat without a member or without mic info also shows no dialog.
        if (chatRoomMember == null || roomMicInfo == null) {
            return;
        }

        // 是否点击自己
        boolean isClickItself =
                Objects.equals(String.valueOf(CoreManager.getCore(IAuthCore.class).getCurrentUid()), chatRoomMember.getAccount());
        // 是非是贵宾
        boolean isVIP = AvRoomDataManager.get().isRoomAdmin(chatRoomMember.getAccount());
        // 是否是房主
        boolean isOwner = AvRoomDataManager.get().isRoomOwner(chatRoomMember.getAccount());

        // Entries from the view's SparseArray are added here by fixed keys, in the order they are
        // shown.
        List buttons = new ArrayList<>();

        // The button table comes from the view, so a detached view ends the method before it is
        // asked for one.
        if (getMvpView() == null){
            return ;
        }
        SparseArray buttonItemSparseArray =
                getMvpView().getAvatarButtonItemList(micPosition, chatRoomMember, roomInfo);

        // Key 16 is added first for every caller, before any role check. If the view's table lacks
        // a key, SparseArray.get returns null and that null is added to the list.
        buttons.add(buttonItemSparseArray.get(16));

        // The branch follows the current user's role through the no-argument isRoomOwner and
        // isRoomAdmin. isVIP and isOwner describe the tapped member.
        if (AvRoomDataManager.get().isRoomOwner()) {  // 房主
            if (!isClickItself) {
                buttons.add(buttonItemSparseArray.get(0));
                buttons.add(buttonItemSparseArray.get(15));

                buttons.add(buttonItemSparseArray.get(2));

                // 禁止、开启 讲话
                buttons.add(buttonItemSparseArray.get(!roomMicInfo.isMicMute() ? 10 : 6));

                // Key 11 is used when the tapped member is already an admin, and key 7 otherwise.
                buttons.add(buttonItemSparseArray.get(isVIP ? 11 : 7));

                buttons.add(buttonItemSparseArray.get(8));

            } else {
                // When the owner taps their own avatar, key 5 is added, plus key 6 only when the
                // seat is muted.
                buttons.add(buttonItemSparseArray.get(5));

                if (roomMicInfo.isMicMute()) {
                    // 开启讲话（自己）
                    buttons.add(buttonItemSparseArray.get(6));
                }
            }
        } else {
            // The admin branch mirrors the owner branch, except that admins cannot act fully on
            // another admin or on the owner.
            if (AvRoomDataManager.get().isRoomAdmin()) {   // 管理员
                if (isClickItself) {
                    buttons.add(buttonItemSparseArray.get(5));

                    if (roomMicInfo.isMicMute()) {
                        // 开启讲话（自己）
                        buttons.add(buttonItemSparseArray.get(6));
                    }
                } else {
                    buttons.add(buttonItemSparseArray.get(0));
                    buttons.add(buttonItemSparseArray.get(15));
                    // For another admin or the owner, an admin gets only 16, 0, 15, plus 6 when
                    // that seat is muted.
                    if (isVIP || isOwner) {
                        if (roomMicInfo.isMicMute()) {
                            // 开启讲话
                            buttons.add(buttonItemSparseArray.get(6));
                        }
                    } else {
                        buttons.add(buttonItemSparseArray.get(2));
                        // Example: an admin tapping an unmuted ordinary member gets 16, 0, 15, 2,
                        // 10, 8. If that member is muted, the list is 16, 0, 15, 2, 6, 8.
                        buttons.add(buttonItemSparseArray.get(!roomMicInfo.isMicMute() ? 10 : 6));
                        buttons.add(buttonItemSparseArray.get(8));
                    }
                }
            } else {   // 非管理员
                // Ordinary users get 16, then either 5 on their own avatar or 0 and 15 on anyone
                // else's.
                if (isClickItself) {    // 点击自己
                    buttons.add(buttonItemSparseArray.get(5));
                } else {
                    buttons.add(buttonItemSparseArray.get(0));
                    buttons.add(buttonItemSparseArray.get(15));
                }
            }
        }

        if (getMvpView() != null) {
            // position, not micPosition, is passed back along with the tapped account.
            getMvpView().showMicAvatarClickDialog(buttons, chatRoomMember.getAccount(), position);
        }
    }

    /**
     * 闭麦
     *
     * @param micPosition 麦位
     */
    public void closeMicroPhone(int micPosition) {
        final RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }
        // Closing sends micState 1 for the seat, and openMicroPhone sends micState 0. Either
        // result is only logged.
        ApiManage.micLockAndForbid(roomInfo.getUid(), micPosition, "micState", 1,
                new ApiCallback<List<GetMicsResponse>>() {

                    @Override
                    public void onSuccess(List<GetMicsResponse> jsonElement) {
                        Logger.i("用户%1$s闭麦成功: %2$s", String.valueOf(roomInfo.getUid()), jsonElement);
                    }

                    @Override
                    public void onFail(int code, String error) {
                        Logger.i("用户%1$s闭麦失败: %2$s", String.valueOf(roomInfo.getUid()), error);
                    }
                });
    }

    /**
     * @param micPosition 麦位
     */
    public void openMicroPhone(int micPosition) {
        final RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }
        // Same call as closeMicroPhone, but with micState 0.
        ApiManage.micLockAndForbid(roomInfo.getUid(), micPosition, "micState", 0,
                new ApiCallback<List<GetMicsResponse>>() {

                    @Override
                    public void onSuccess(List<GetMicsResponse> jsonElement) {
                        Logger.i("用户%1$s闭麦成功: %2$s", String.valueOf(roomInfo.getUid()), jsonElement);
                    }

                    @Override
                    public void onFail(int code, String error) {
                        Logger.i("用户%1$s闭麦失败: %2$s", String.valueOf(roomInfo.getUid()), error);
                    }
                });
    }

    /**
     * @param position
     * @param micPosition 麦位
     */
    public void unLockMicroPhone(final int position, final int micPosition) {
        //上一次解锁请求未返回时不再请求
        if (!mIsUnLockMicPosResultSuccess) {
            return;
        }
        final RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }
        final String currentUid = String.valueOf(CoreManager.getCore(IAuthCore.class).getCurrentUid());
        // 是非是管理员
        boolean isAdmin = AvRoomDataManager.get().isRoomAdmin();
        // 是否是房主
        boolean isOwner = AvRoomDataManager.get().isRoomOwner(currentUid);
        // Only the owner or an admin sends the unlock. Other users return without touching the
        // flag, so their taps never block a later unlock.
        if (isAdmin || isOwner) {
            // The flag is cleared only after the role check passes and is set back in both
            // callbacks, like the lock flag.
            mIsUnLockMicPosResultSuccess = false;
            // Unlock is posState 0, the counterpart of the posState 1 sent by lockMicroPhone.
            ApiManage.micLockAndForbid(roomInfo.getUid(), micPosition, "posState", 0,
                    new ApiCallback<List<GetMicsResponse>>() {

                        @Override
                        public void onSuccess(List<GetMicsResponse> jsonElement) {
                            Logger.i("用户%1$s解麦成功: %2$s", currentUid, jsonElement);
                            mIsUnLockMicPosResultSuccess = true;
                        }

                        @Override
                        public void onFail(int code, String error) {
                            Logger.i("用户%1$s解麦失败: %2$s", currentUid, error);
                            mIsUnLockMicPosResultSuccess = true;
                        }
                    });
        }
    }

    public void updateMicUserInfo(UpdateUserAttachment attachment) {
        // A null attachment or a null user info is ignored.
        if (attachment != null && attachment.userInfo != null) {
            // The seat list is redrawn only when the mic user cache reports that it took the
            // update.
            boolean isUpdateSuccess = MicUserManager.getInstance().uploadMicUerInfo(attachment.userInfo);
            if (isUpdateSuccess && getMvpView() != null) {
                getMvpView().refreshMicPosition();

                // The local user cache is refreshed only when the update concerns the current
                // user. Like the redraw, this happens only while a view is attached.
                if (CoreManager.getCore(IAuthCore.class).getCurrentUid() == attachment.userInfo.getUid()) {
                    UserInfoCacheManager.getInstance().updateUserInfo(attachment.userInfo);
                }
            }
        }
    }

    /**
     * Down-mic counterpart of requestUpMic: the current user is the operator and micUid leaves the
     * seat. The callbacks are empty.
     */
    public void requestDownMic(long roomUid, long micUid) {
        long uid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
        ApiManage.downMic(roomUid, uid, micUid, new ApiCallback<List<GetMicsResponse>>() {

            @Override
            public void onSuccess(List<GetMicsResponse> data) {
            }

            @Override
            public void onFail(int code, String error) {
            }
        });
    }

    public void downMicroPhone(long micUid, int position, boolean checkAutoUpMicWhenDownMic) {
        final RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }
        // Looks up the room owner's uid and hands it to requestDownMic.
        requestDownMic(roomInfo.getUid(), micUid);
    }

    /**
     * 获取房间魅力值
     */
    public void requestRoomCharmValue(long roomUid) {
        // Disposes any charm request still in flight, so only the latest response fills the shared
        // map.
        if (null != charmValueDisposable) {
            charmValueDisposable.dispose();
            charmValueDisposable = null;
        }
        long uid = CoreManager.getCore(IAuthCore.class).getCurrentUid();

        charmValueDisposable = ApiManage.roomCharmList(roomUid, uid,
                new ApiCallback<List<RoomCharmResponse>>() {

                    @Override
                    public void onSuccess(List<RoomCharmResponse> data) {
                        // A null list keeps the previous values and does not notify the view.
                        if (data != null) {
                            // The static map is cleared, then rebuilt with uid strings as keys. If
                            // a uid appears twice in the list, the later entry wins.
                            HomePartyPresenter.mCharmValueMap.clear();
                            for (RoomCharmResponse response : data) {
                                HomePartyPresenter.mCharmValueMap.put(response.uid + "", response);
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


    /**
     * 刷新帽子礼物
     */
    public void refreshHatGiftInfo() {
        refreshHatGiftDisposable =
                MicUserManager.getInstance().refreshMicUserHatGift().subscribe((updateSuccess) -> {
                    if (getMvpView() != null) {
                        getMvpView().refreshMicPosition();
                    }
                }, (throwable) -> {
                    Logger.e("更新麦位帽子礼物错误==" + throwable.getMessage());
                });
    }

    public void requestRoomInfo(long roomUid) {
        // Only success reaches the view. Failures are ignored.
        mHomePartyMode.requestRoomInfo(roomUid, new ApiCallback<RoomInfo>() {
            @Override
            public void onSuccess(RoomInfo roomInfo) {
                if (getMvpView() != null) {
                    getMvpView().requestRoomInfoSuccess(roomInfo);
                }
            }

            @Override
            public void onFail(int code, String error) {

            }
        });
    }

    /**
     * 生命周期销毁
     */
    @Override
    public void onDestroyPresenter() {
        // The base teardown runs first. Then each stored Disposable is disposed and cleared.
        super.onDestroyPresenter();
        if (null != inviteMicDisposable) {
            inviteMicDisposable.dispose();
            inviteMicDisposable = null;
        }
        if (null != refreshHatGiftDisposable) {
            refreshHatGiftDisposable.dispose();
            refreshHatGiftDisposable = null;
        }
        if (null != charmValueDisposable) {
            charmValueDisposable.dispose();
            charmValueDisposable = null;
        }
        if (null != unLoackMicDisposable) {
            unLoackMicDisposable.dispose();
            unLoackMicDisposable = null;
        }
        if (null != requestRoomTopDisposable) {
            requestRoomTopDisposable.dispose();
            requestRoomTopDisposable = null;
        }
        if (null != requestFindPkDisposable) {
            requestFindPkDisposable.dispose();
            requestFindPkDisposable = null;
        }
    }


    /**
     * 宝箱开关信息
     *
     * @param roomUid
     */
    public void requestBoxSwitchInfo(long roomUid) {
        mHomePartyMode.requestBoxSwitchInfo(roomUid)
                .subscribe(new OldHttpObserver<ServiceResult<BoxInfo>>() {
                    @Override
                    public void onSuccess(ServiceResult<BoxInfo> serviceResult) {
                        // Only a ServiceResult that reports success reaches the view. Failed calls
                        // and unsuccessful results are dropped.
                        if (serviceResult.isSuccess()) {
                            if (getMvpView() == null) {
                                return;
                            }
                            getMvpView().requestBoxSwitchInfoSuccess(serviceResult.getData());
                        }
                    }

                    @Override
                    public void onFail(RequestError error) {
                    }
                });
    }


    public void requestPkRoomTopInfo(long roomUid) {
        // Cancels the previous ranking request so that an earlier reply cannot arrive after a
        // newer one.
        if (null != requestRoomTopDisposable) {
            requestRoomTopDisposable.dispose();
            requestRoomTopDisposable = null;
        }

        requestRoomTopDisposable = ApiManage.requestPkRoomTop(roomUid, new ApiCallback<FindPkRankingListBean>() {
            @Override
            public void onSuccess(FindPkRankingListBean findPkRankingListBean) {
                // Both success and failure are forwarded to the view while it is attached.
                if (getMvpView() != null)
                    getMvpView().requestPkRoomTopInfoSuccess(findPkRankingListBean);
            }

            @Override
            public void onFail(int code, String error) {
                if (getMvpView() != null)
                    getMvpView().requestPkRoomTopInfoFaile(code, error);
            }
        });
    }

    /**
     * PK开关信息
     *
     * @param uid
     */
    public void requestFindPkSwitch(long uid) {
        // Like the ranking request, an earlier PK switch request is disposed before a new one
        // starts.
        if (null != requestFindPkDisposable) {
            requestFindPkDisposable.dispose();
            requestFindPkDisposable = null;
        }
        requestFindPkDisposable = ApiManage.findPkSwitch(uid, new ApiCallback<FindPkSwitchBean>() {
            @Override
            public void onSuccess(FindPkSwitchBean findPkSwitchBean) {
                if (getMvpView() != null)
                    getMvpView().requestFindPkSwitchSuccess(findPkSwitchBean);
            }

            @Override
            public void onFail(int code, String error) {
                if (getMvpView() != null)
                    getMvpView().requestFindPkSwitchFaile(code, error);
            }
        });
    }
}
