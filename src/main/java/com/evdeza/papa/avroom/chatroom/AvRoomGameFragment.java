/*
 * Runs the in-room screen of a voice chat room: the mic-seat grid, the message list, the bottom
 * action bar, the text input overlay and the treasure-box entry icons. `initiate` subscribes to
 * the shared room event stream, and `handleRoomEvent` routes each event to seat and button
 * refreshes or to presenter requests. The presenter answers through the `IHomePartyView`
 * callbacks, which open menus and dialogs, update box icons and schedule delayed seat redraws.
 * Room, seat and audio state is read from the `AvRoomDataManager` and `RtcEngineManager`
 * singletons rather than kept here. A 30-second timer, the event subscription and a delayed charm
 * refresh are held as disposables, which `onDestroyView` or `releaseDisposables` dispose.
 */
package com.evdeza.papa.avroom.chatroom;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.evdeza.papa.R;
import com.evdeza.papa.audio.widget.MusicPlayerView;
import com.evdeza.papa.avroom.BottomActionListener;
import com.evdeza.papa.avroom.AvRoomMenuFactory;
import com.evdeza.papa.avroom.ChatRoomMemberCallback;
import com.evdeza.papa.avroom.KeyboardHeightWatcher;
import com.evdeza.papa.avroom.activity.AVRoomActivity;
import com.evdeza.papa.avroom.activity.RoomInviteActivity;
import com.evdeza.papa.avroom.activity.RoomSettingActivity;
import com.evdeza.papa.avroom.adapter.MicroAdapter;
import com.evdeza.papa.avroom.seedbean.SeedBeanActivity;
import com.evdeza.papa.avroom.treasurebox.DiamondBoxActivity;
import com.evdeza.papa.avroom.treasurebox.TreasureBoxActivity;
import com.evdeza.papa.avroom.widget.BottomView;
import com.evdeza.papa.avroom.widget.MessageView;
import com.evdeza.papa.avroom.widget.MicroView;
import com.evdeza.papa.base.BaseMvpActivity;
import com.evdeza.papa.base.BaseMvpFragment;
import com.evdeza.papa.hall.HallAndMsgActivity;
import com.evdeza.papa.libcommon.base.presenter.CreatePresenter;
import com.evdeza.papa.libcommon.utils.ListUtils;
import com.evdeza.papa.libcommon.widget.PopupItem;
import com.evdeza.papa.ui.pay.ChargeActivity;
import com.evdeza.papa.ui.widget.GiftBottomSheetDialog;
import com.evdeza.papa.ui.widget.PersonalInfoDialog;
import com.evdeza.papa.ui.widget.UserInfoDialog;
import com.evdeza.papa.ui.widget.dialog.BaseDialog;
import com.evdeza.papa.utils.SvgaUtils;
import com.evdeza.views.svga.SvgaCache;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.RoomMicInfo;
import com.evdeza.xchat_core.bean.RoomQueueInfo;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.config.AppEventBusBean;
import com.evdeza.xchat_core.follow.FollowModel;
import com.evdeza.xchat_core.gift.GiftInfo;
import com.evdeza.xchat_core.gift.GiftModel;
import com.evdeza.xchat_core.home.bean.BoxInfo;
import com.evdeza.xchat_core.im.custom.bean.UpdateUserAttachment;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.MicApiInfoManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.manager.RtcEngineManager;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.room.face.FaceInfo;
import com.evdeza.xchat_core.room.face.IFaceCore;
import com.evdeza.xchat_core.room.presenter.HomePartyPresenter;
import com.evdeza.xchat_core.room.queue.bean.MicMemberInfo;
import com.evdeza.xchat_core.room.view.IHomePartyView;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.util.AccountUtils;
import com.evdeza.xchat_framework.util.util.ActivityStateUtil;
import com.evdeza.xchat_framework.util.util.ToastUtils;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * The base MVP fragment builds the presenter from this annotation. The class also acts as click
 * listener, seat-click listener, member-dialog callback and gift-dialog listener, so the adapter,
 * the message view and the gift dialogs all call back into it.
 */
@CreatePresenter(presenterClass = HomePartyPresenter.class)
public class AvRoomGameFragment extends BaseMvpFragment<IHomePartyView, HomePartyPresenter>
        implements View.OnClickListener, MicroAdapter.OnMicroClickListener, ChatRoomMemberCallback, GiftBottomSheetDialog.GiftActionListener,
        IHomePartyView {
    /**
     * Logged-in user's uid, read once in `initiate`. It is compared against seat occupants, menu
     * accounts and the room owner, and is sent with every text message.
     */
    private long currentUid;
    private MicroView microView;
    private MicroAdapter micAdapter;
    private MessageView messageView;
    private RelativeLayout inputLayout;
    private EditText inputEdit;
    private ImageView inputSendButton;
    private ImageView playTogetherButton;
    /**
     * Set by `refreshMicState` to the cached profile of the room owner's uid. It stays null when
     * that profile is not cached, and then an owner-avatar click does nothing.
     */
    private UserInfo clickedUserInfo;
    /**
     * Attached in `onSetListener` and stopped in `onDestroyView` without a null check, so
     * `onSetListener` has to run before the view is destroyed.
     */
    private KeyboardHeightWatcher keyboardHelper;

    private BottomView bottomView;
    private SVGAImageView openBoxImage;
    private ImageView goldEggImage;
    private SVGAImageView diamondEggImage;
    private MusicPlayerView musicPlayerView;
    /**
     * Rebuilt on each `showOpenBoxPopup` call. The egg click handlers dismiss it before opening a
     * box screen, so the popup does not stay over the new activity.
     */
    private com.zyyoona7.lib.EasyPopup openBoxPopup;
    /**
     * Last box configuration applied to the icons. `requestBoxSwitchInfoSuccess` compares each
     * poll result to it with `equals` and skips redrawing when nothing changed.
     */
    private BoxInfo boxInfo;
    /**
     * When true, the keyboard listener subtracts 48dp from the input bar's bottom margin to leave
     * room for the host's bottom bar.
     */
    private boolean hasBottomBar;
    private ViewStub nobleWelcomeStub;
    /**
     * Subscription to the room event stream. `initiate` replaces it, and it is released on view
     * destruction.
     */
    private Disposable chatRoomEventDisposable;
    private Disposable followDisposable;
    /**
     * Captured in `initiate` from the current room, if any. The `RE_LOGIN` branch ignores
     * reconnects while it is still 0.
     */
    private long roomId = 0;
    /**
     * Owner uid used by both the 30-second box poll and the mic polling. It stays 0 if no room
     * info existed when `initiate` ran.
     */
    private long roomOwnerUid = 0;
    /**
     * Periodic box-switch poll created in `initiate`.
     */
    private Disposable charmTimerDisposable;
    private long lastCharmTime = 0;
    /**
     * Pending 3-second delayed seat refresh. While it is not yet disposed, `scheduleCharmRefresh`
     * will not start another.
     */
    private Disposable charmDelayDisposable;
    private GiftBottomSheetDialog micQueueDialog = null;
    /**
     * Keeps the input bar and the member dialog's message box above the soft keyboard.
     * `onKeyboardShown` moves them up, and `onKeyboardHidden` hides the input overlay and commits
     * the dialog's message.
     */
    private KeyboardHeightWatcher.KeyboardListener keyboardListener = new KeyboardHeightWatcher.KeyboardListener() {
        @Override
        public void onKeyboardShown(int height) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
            // Bottom margin is available height minus the reported height, minus 48dp when
            // `hasBottomBar` is set. Example: available 1920, height 1100, 48dp = 144px at density
            // 3, giving 1920 - 1100 - 144 = 676px.
            layoutParams.setMargins(0, 0, 0, ScreenUtil.getAvailableHeight(getContext()) - height - (hasBottomBar ? ScreenUtil.dip2px(48) : 0));//动态改变对应布局的bottomMargin的值，
            inputLayout.setLayoutParams(layoutParams);
            if (memberDialog != null && memberDialog.isShowing()) {
                // The member dialog gets the same offset without the bottom-bar deduction, because
                // it is laid out over the whole window.
                memberDialog.setMessageBottomMargin(ScreenUtil.getAvailableHeight(getContext()) - height);
            }
        }

        @Override
        public void onKeyboardHidden(int height) {
            // The overlay is hidden on keyboard close, so a back-press that dismisses the keyboard
            // also removes the input bar.
            inputLayout.setVisibility(View.GONE);
            if (memberDialog != null && memberDialog.isShowing()) {
                memberDialog.confirmMessage();
            }
        }
    };
    /**
     * Reused map of avatar-menu items keyed by their numeric id. `getAvatarButtonItemList` clears
     * and refills it on each call, so a caller holding the old map sees the new contents.
     */
    private SparseArray<PopupItem> avatarButtonItems = new SparseArray<>(10);
    /**
     * Reused list for the owner's seat menu, cleared and refilled by `showOwnerClickDialog`.
     */
    private List<PopupItem> ownerPopupItems = new ArrayList<>(4);

    /**
     * Tick handler for the 30-second interval. The tick count is ignored, and each tick asks the
     * presenter for the owner's box switches.
     */
    private void pollBoxSwitch(Long aLong) throws Exception {
        getMvpPresenter().requestBoxSwitchInfo(roomOwnerUid);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_av_room_game;
    }

    @Override
    public void onFindViews() {
        // `mView` is the inflated root from `getRootLayoutId`. Every view field used later is
        // looked up here, so the other lifecycle methods depend on this running first.
        messageView = mView.findViewById(R.id.message_view);
        bottomView = mView.findViewById(R.id.bottom_view);
        inputLayout = mView.findViewById(R.id.input_layout);
        inputEdit = mView.findViewById(R.id.input_edit);
        inputSendButton = mView.findViewById(R.id.input_send);
        playTogetherButton = mView.findViewById(R.id.play_together);
        microView = mView.findViewById(R.id.micro_view);
        openBoxImage = mView.findViewById(R.id.img_open_box);
        goldEggImage = mView.findViewById(R.id.img_gold_egg);
        diamondEggImage = mView.findViewById(R.id.img_diamond_egg);
        nobleWelcomeStub = mView.findViewById(R.id.vs_avroom_noble_welcome);
        // The message view needs the dialog manager and this fragment as gift-item listener before
        // it can open dialogs from message taps.
        messageView.setDialogManager(getDialogManager());
        messageView.setOnGiftItemClickListener(this);
        // The translucent input overlay is clickable, so tapping outside the edit box reaches
        // `onClick` and hides the input.
        inputLayout.setOnClickListener(this);
    }

    /**
     * Room setup, which runs once the views exist. `currentUid` is read first because
     * `refreshMicList` uses it to pick the on-mic or off-mic bottom bar. `roomOwnerUid` is set
     * before the timers start so the first poll has the right owner.
     */
    @Override
    public void initiate() {
        currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        refreshMicList();
        refreshMicButtons();
        if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
            roomId = AvRoomDataManager.get().mCurrentRoomInfo.roomId;
            roomOwnerUid = AvRoomDataManager.get().mCurrentRoomInfo.getUid();
        }
        // The adapter belongs to `MicroView`. Owner and admin flags are pushed into it so seat
        // items can render their controls for the current role.
        micAdapter = microView.getAdapter();
        if (micAdapter != null) {
            micAdapter.setOnMicroItemClickListener(this);
            micAdapter.setOwner(AvRoomDataManager.get().isRoomOwner());
            micAdapter.setManager(AvRoomDataManager.get().isRoomAdmin());
            micAdapter.notifyDataSetChanged();
        }
        // Disposing any earlier subscription keeps a repeated `initiate` from handling each room
        // event twice.
        if (chatRoomEventDisposable != null) {
            chatRoomEventDisposable.dispose();
            chatRoomEventDisposable = null;
        }
        // No scheduler is set here, so `handleRoomEvent` runs on whichever thread the room event
        // observable emits on.
        chatRoomEventDisposable = IMNetEaseManager.get().getChatRoomEventObservable().subscribe(this::handleRoomEvent);
        if (charmTimerDisposable != null) {
            charmTimerDisposable.dispose();
        }
        // `Observable.interval(0, 30, SECONDS)` emits at once and then every 30 seconds on
        // RxJava's computation scheduler. The first box request therefore goes out without waiting
        // 30 seconds, off the main thread.
        charmTimerDisposable = Observable.interval(0, 30, TimeUnit.SECONDS).subscribe(this::pollBoxSwitch);
        // Mic polling is stopped only by the kick-out and PK-switch events in `handleRoomEvent`.
        MicApiInfoManager.getInstance().startPollingMic(roomOwnerUid);
    }

    /**
     * Re-requests the room's charm value each time the fragment becomes visible, so seat values do
     * not go stale after returning from another screen.
     */
    @Override
    public void onStart() {
        super.onStart();
        //请求房间魅力值
        if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
            getMvpPresenter().requestRoomCharmValue(AvRoomDataManager.get().mCurrentRoomInfo.getUid());
        }
    }

    /**
     * Central dispatcher for room events. Most seat-changing events both redraw seats and
     * re-request charm values, because a seat change can move charm between seats.
     */
    private void handleRoomEvent(RoomEvent roomEvent) {
        if (roomEvent == null) {
            return;
        }
        switch (roomEvent.getEvent()) {
            // `ENTER_ROOM` and `ROOM_INFO_UPDATE` share a branch: refresh charm, seats, the bottom
            // bar and the remote-mute button.
            case RoomEvent.ENTER_ROOM:
            case RoomEvent.ROOM_INFO_UPDATE:
                if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
                    getMvpPresenter().requestRoomCharmValue(AvRoomDataManager.get().mCurrentRoomInfo.getUid());
                }
                refreshMicList();
                refreshRemoteMuteButton();
                break;
            case RoomEvent.INVITE_UP_MIC:
                // Being invited puts this user on the given seat through the presenter and shows a
                // tip. The charm value is re-requested afterwards.
                onMicInvited(roomEvent.getMicPosition());
                if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
                    getMvpPresenter().requestRoomCharmValue(AvRoomDataManager.get().mCurrentRoomInfo.getUid());
                }
                break;
            case RoomEvent.DOWN_MIC:
                onMicDown(roomEvent.getMicPosition());
                if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
                    getMvpPresenter().requestRoomCharmValue(AvRoomDataManager.get().mCurrentRoomInfo.getUid());
                }
                break;
            case RoomEvent.RE_LOGIN:
                // Returns when no room id was captured in `initiate`. A reconnect for the current
                // room is only logged here.
                if (roomId <= 0) {
                    return;
                }
                if (roomId == roomEvent.getRoomId()) {
                    com.orhanobut.logger.Logger.e("房间信息错乱，重新连接后跟新麦位信息");
                }
                break;
            case RoomEvent.ROOM_MANAGER_ADD:
                // A manager change flips the adapter's admin flag before the redraw, so seat
                // controls match the new role.
                micAdapter.setManager(true);
                refreshMicList();
                break;
            case RoomEvent.ROOM_MANAGER_REMOVE:
                micAdapter.setManager(false);
                refreshMicList();
                break;
            case RoomEvent.QUEUE_MEMBER_INFO_UPDATE:
                microView.getAdapter().notifyDataSetChanged();
                break;
            case RoomEvent.ROOM_CHAT_RECONNECTION:
                if (messageView != null) {
                    messageView.refreshMessages();
                }
                break;
            case RoomEvent.KICK_OUT_ROOM:
                // The room views are released only when the kick reason is `CHAT_ROOM_INVALID`.
                // Mic polling stops for every kick reason.
                ChatRoomKickOutEvent descEvent = roomEvent.getReason();
                if (descEvent != null && descEvent.getReason() == ChatRoomKickOutEvent.ChatRoomKickOutReason.CHAT_ROOM_INVALID) {
                    clearRoomViews();
                }
                //被踢出房间或者退出房间停止轮询
                MicApiInfoManager.getInstance().stopPollingMic();
                break;
            case RoomEvent.ADD_BLACK_LIST:
                // Blacklisting also takes the user off their seat and out of the cached manager
                // list.
                removeUserFromRoom(roomEvent.getAccount());
                break;
            case RoomEvent.KICK_DOWN_MIC:
                ToastUtils.showToast(mContext.getResources().getString(R.string.kick_mic));
                break;
            case RoomEvent.ROOM_EDIT_UPDATE:
                micAdapter.setOwner(AvRoomDataManager.get().isRoomOwner());
                micAdapter.setManager(AvRoomDataManager.get().isRoomAdmin());
                micAdapter.notifyDataSetChanged();
                break;
            case RoomEvent.CHARM_VALUE:
                if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
                    getMvpPresenter().requestRoomCharmValue(AvRoomDataManager.get().mCurrentRoomInfo.getUid());
                }
                break;
            case RoomEvent.USER_INFO_UPDATE:
                // The event's attachment is assumed to be an `UpdateUserAttachment`. A different
                // attachment type would throw `ClassCastException` here.
                UpdateUserAttachment updateUserAttachment = (UpdateUserAttachment) roomEvent.getCustomAttachment();
                getMvpPresenter().updateMicUserInfo(updateUserAttachment);
                break;
            case RoomEvent.UP_MIC:
                onMicPositionUpdated(roomEvent.getMicPosition());
                if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
                    getMvpPresenter().requestRoomCharmValue(AvRoomDataManager.get().mCurrentRoomInfo.getUid());
                }
                break;
            case RoomEvent.MIC_POS_STATE_CHANGE:
                // The seat state change is forwarded with the raw seat index. See `onMicPosState`
                // for how it maps to an adapter row.
                onMicPosState(roomEvent.getMicPosition(), roomEvent.getPosState());
                break;
            case RoomEvent.CROWDED_DOWN_MIC:
                // The toast shows only when the crowded-off account passes `isOwner`.
                if (AvRoomDataManager.get().isOwner(roomEvent.getAccount())) {
                    toast(R.string.crowded_down);
                }
                break;
            case RoomEvent.PK_ROOM_SWITCH:
                // Stops mic polling before leaving. Inside `AVRoomActivity` the room is left
                // directly; in any other host a refresh event is posted on the default EventBus
                // instead.
                MicApiInfoManager.getInstance().stopPollingMic();
                if (getActivity() instanceof AVRoomActivity) {
                    ((AVRoomActivity) getActivity()).leaveRoom();
                } else {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new AppEventBusBean("tag_refresh_recommend_room_by_pk", "tag_refresh_recommend_room_by_pk"));
                }
                break;
            case RoomEvent.REFRESH_HAT_GIFT:
                getMvpPresenter().refreshHatGiftInfo();
                break;
            case RoomEvent.GIFT_SEND_ANIMATION:
                // Unlike the other branches, this one reads the room info without a null check.
                getMvpPresenter().requestRoomCharmValue(AvRoomDataManager.get().mCurrentRoomInfo.getUid());
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The music player view is created lazily by `BottomListener.attachView`. Until then there
        // is nothing to refresh.
        if (musicPlayerView != null) {
            musicPlayerView.refreshState();
        }
    }

    @Override
    public void onSetListener() {
        playTogetherButton.setOnClickListener(this);
        bottomView.setBottomViewListener(new BottomListener());
        inputSendButton.setOnClickListener(this);
        openBoxImage.setOnClickListener(this);
        goldEggImage.setOnClickListener(this);
        diamondEggImage.setOnClickListener(this);
        // The keyboard watcher is attached here, after the views exist, and it needs the host
        // activity.
        initKeyboardHelper();
    }

    // private
    private void clearRoomViews() {
        messageView.release();
        microView.release();
        if (musicPlayerView != null) {
            musicPlayerView.release();
        }

    }

    // UI
    private void refreshMicList() {
        microView.getAdapter().notifyDataSetChanged();
        refreshMicState();
    }

    /**
     * Returns early when there is no current room, leaving the bottom bar as it was. Otherwise it
     * picks the on-mic or off-mic layout and sets the remote-mute button to open when remote audio
     * is not muted.
     */
    private void refreshMicState() {
        boolean onMic = AvRoomDataManager.get().isOnMic(currentUid);
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }
        clickedUserInfo = CoreManager2.getCore(IUserCore.class).getCacheUserInfoByUid(roomInfo.getUid());
        if (onMic) {
            bottomView.showOnMicView();
        } else {
            bottomView.showOffMicView();
        }
        bottomView.setRemoteMuteOpen(!RtcEngineManager.get().isRemoteMute);
    }

    /**
     * Maps room and engine state to the mic button. No room or audience role gives disabled and
     * closed; a muted broadcaster gives enabled and closed; an unmuted broadcaster gives enabled
     * and open.
     */
    private void refreshMicButtons() {
        if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
            if (RtcEngineManager.get().isAudienceRole) {
                bottomView.setMicBtnEnable(false);
                bottomView.setMicBtnOpen(false);
            } else {
                if (RtcEngineManager.get().isMute) {
                    bottomView.setMicBtnEnable(true);
                    bottomView.setMicBtnOpen(false);
                } else {
                    bottomView.setMicBtnEnable(true);
                    bottomView.setMicBtnOpen(true);
                }
            }
        } else {
            bottomView.setMicBtnEnable(false);
            bottomView.setMicBtnOpen(false);
        }
    }

    /**
     * Remote-mute "open" means remote audio is playing, so it is the inverse of `isRemoteMute`.
     * Nothing changes without a room.
     */
    private void refreshRemoteMuteButton() {
        if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
            bottomView.setRemoteMuteOpen(!RtcEngineManager.get().isRemoteMute);
        }
    }

    /**
     * Public hook so callers can re-sync the mic button after an outside mute change.
     */
    public void onMicStateChanged() {
        refreshMicButtons();
    }

    // over write

    @Override
    protected boolean isLazyLoad() {
        // Returning false makes the base fragment set up immediately instead of waiting until the
        // fragment is first shown.
        return false;
    }

    @Override
    public void onDestroyView() {
        // Views are released and every subscription is disposed, so no callback reaches views
        // after they are gone. `keyboardHelper` must be non-null here.
        super.onDestroyView();
        clearRoomViews();
        if (chatRoomEventDisposable != null) {
            chatRoomEventDisposable.dispose();
            chatRoomEventDisposable = null;
        }
        if (followDisposable != null) {
            followDisposable.dispose();
            followDisposable = null;
        }
        if (charmTimerDisposable != null) {
            charmTimerDisposable.dispose();
            charmTimerDisposable = null;
        }
        keyboardHelper.stopListening();
        if (charmDelayDisposable != null) {
            charmDelayDisposable.dispose();
            charmDelayDisposable = null;
        }
    }

    // Click
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //头像
            case R.id.room_owner_avatar:
                if (clickedUserInfo != null) {
                    if (clickedUserInfo.getUid() != currentUid) {
                        showMicAvatarMenu();
                    } else {
                        new UserInfoDialog(mContext, clickedUserInfo.getUid()).show();
                    }
                }
                break;
            //发送消息过度图层
            case R.id.input_layout:
                hideInput();
                break;
            //发送消息
            case R.id.input_send:
                // The text is read, handed to the presenter with the sender uid, then cleared, and
                // the input closes.
                final String textToSend = inputEdit.getText().toString();
                getMvpPresenter().sendTextMsg(textToSend, currentUid);
                inputEdit.setText("");
                hideInput();
                break;
            // The popup entry and the standalone icon share a handler, so both dismiss any open
            // popup and open the same box screen with a center fade.
            case R.id.popup_gold_egg:
            case R.id.img_gold_egg: {
                if (openBoxPopup != null) {
                    openBoxPopup.dismiss();
                }
                TreasureBoxActivity.start(getActivity());
                getActivity().overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
                break;
            }
            case R.id.popup_diamond_egg:
            case R.id.img_diamond_egg: {
                if (openBoxPopup != null) {
                    openBoxPopup.dismiss();
                }
                DiamondBoxActivity.start(getActivity());
                getActivity().overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
                break;
            }
            case R.id.img_open_box: {
                showOpenBoxPopup();
                break;
            }
            case R.id.play_together: {
                //一起玩
                if (!CoreManager2.getCore(IFaceCore.class).isShowingFace()) {
                    FaceInfo face = CoreManager2.getCore(IFaceCore.class).getPlayTogetherFace();
                    if (face != null) {
                        CoreManager2.getCore(IFaceCore.class).sendAllFace(face);
                    } else {
                        toast("加载失败，请重试!");
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Builds a fresh popup each time. Each egg image loads only when its switch is on and its URL
     * is non-empty. A `.gif` suffix makes Glide decode an animated GIF. The diamond asset is
     * parsed as SVGA from its URL and starts animating on completion; a parse error leaves it
     * blank. The popup is anchored at the box icon with offsets 0 and 2.
     */
    private void showOpenBoxPopup() {
        openBoxPopup = new com.zyyoona7.lib.EasyPopup(getContext())
                .setContentView(R.layout.popup_open_box)
                .setFocusAndOutsideEnable(true)
                .setAnimationStyle(R.style.anim_left_scale)
                .createPopup();
        ImageView goldEgg = (ImageView) openBoxPopup.getView(R.id.popup_gold_egg);
        SVGAImageView diamondEgg = (SVGAImageView) openBoxPopup.getView(R.id.popup_diamond_egg);
        if (boxInfo != null) {
            if (boxInfo.isGoldSwitch() && !TextUtils.isEmpty(boxInfo.getGold())) {
                if (boxInfo.getGold().endsWith(".gif")) {
                    Glide.with(mContext)
                            .asGif()
                            .load(boxInfo.getGold())
                            .into(goldEgg);
                } else {
                    Glide.with(mContext)
                            .load(boxInfo.getGold())
                            .into(goldEgg);
                }
            }
            if (boxInfo.isDiamondSwitch() && !TextUtils.isEmpty(boxInfo.getDiamond())) {
                try {
                    // `new URL` throws `MalformedURLException` for an unparsable address. It is
                    // caught below, so the popup still shows with an empty diamond image.
                    SvgaCache.getInstance().getParser().decodeFromURL(new URL(boxInfo.getDiamond()), new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(SVGAVideoEntity videoItem) {
                            SVGADrawable drawable = new SVGADrawable(videoItem);
                            diamondEgg.setImageDrawable(drawable);
                            diamondEgg.startAnimation();
                        }

                        @Override
                        public void onError() {

                        }
                    });
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        }
        // Click listeners are set whether or not images loaded, and they route to the
        // `popup_gold_egg` and `popup_diamond_egg` cases in `onClick`.
        goldEgg.setOnClickListener(this);
        diamondEgg.setOnClickListener(this);
        openBoxPopup.showAtAnchorView(openBoxImage, 0, 2);
    }

    /**
     * Menu for another user's avatar: a gift item first, which opens the seat-member gift dialog,
     * then a profile item built from the clicked user's uid.
     */
    private void showMicAvatarMenu() {
        List<PopupItem> items = new ArrayList<>();
        PopupItem gift = new PopupItem("送礼物", () -> showMicQueueDialog());
        PopupItem profile = AvRoomMenuFactory.createProfileItem(mContext,
                String.valueOf(clickedUserInfo.getUid()));
        items.add(gift);
        items.add(profile);
        getDialogManager().showCommonPopupDialog(items, getString(R.string.cancel));
    }

    /**
     * Needs the seat member map to exist. A new gift dialog is built on every call, with no
     * preselected member.
     */
    private void showMicQueueDialog() {
        if (AvRoomDataManager.get().mMicQueueMemberMap == null) return;
        micQueueDialog = null;
        micQueueDialog = new GiftBottomSheetDialog(getActivity(), AvRoomDataManager.get().mMicQueueMemberMap, null);
        micQueueDialog.setListener(this);
        micQueueDialog.show();
    }

    public void showInputDelayed() {
        // The 80 ms delay lets the input layout become visible and take focus before the keyboard
        // is requested.
        inputLayout.postDelayed(this::showSoftInput, 80);
    }

    private void showSoftInput() {
        // The guard skips the keyboard call when the fragment has been detached or the activity is
        // gone during the delay.
        if (isDetached() || getActivity() == null || getActivity().isFinishing()) return;
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(inputEdit, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Focus is cleared first so the edit box stops holding input. The overlay is hidden even when
     * the activity is finishing, because only the keyboard call needs a live activity.
     */
    public void hideInput() {
        inputEdit.clearFocus();
        if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
            /* do nothing */
        } else {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
            }
        }
        inputLayout.setVisibility(View.GONE);
    }

    ///显示软件盘
    public void showInputWithLayout(LinearLayout layout, EditText editText) {
        layout.postDelayed(() -> showSoftInputFor(editText), 80);
    }

    private void showSoftInputFor(EditText editText) {
        if (isDetached() || getActivity() == null || getActivity().isFinishing()) return;
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        }
    }

    //隐藏软件盘
    public void hideSoftInput(EditText editText) {
        if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
        } else {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
        if (memberDialog != null && memberDialog.isShowing()) {
            memberDialog.confirmMessage();
        }
    }

    //初始化软件盘助手
    private void initKeyboardHelper() {
        // The watcher reports keyboard show and hide to `keyboardListener` for the host activity's
        // window.
        keyboardHelper = KeyboardHeightWatcher.attach(getActivity(), keyboardListener);
    }


    // event listener

    @Override
    public void sendGiftToUser(GiftInfo singleGift, long uid, int giftNum, String comboId, int type) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null || singleGift == null) return;
        switch (type) {
            case 0:
                GiftModel.get().sendRoomGift(singleGift.getGiftId(), uid, roomInfo.getUid(), giftNum, singleGift.getGoldPrice(), comboId,false).subscribe();
                break;
            case 1:
                GiftModel.get().sendRoomGift(singleGift.getGiftId(), uid, roomInfo.getUid(), giftNum, singleGift.getGoldPrice(), comboId,true).subscribe();
                break;
            case 2:
                GiftModel.get().sendRoomGiftBox(uid, roomInfo.getUid(), roomInfo.getRoomId(), singleGift.getContainerId(), singleGift.getGiftBoxId(), 1, singleGift.getGoldPrice()).subscribe();
                break;
            case 3:
                GiftModel.get().sendRoomSealGift(singleGift.getGiftId(), uid + "", roomInfo.getUid(), singleGift.getGoldPrice(), giftNum, 1).subscribe();
                break;
            default:
                break;
        }
    }

    /**
     * Sends a gift to several seats. The member uids are joined with commas and the trailing comma
     * is removed; for example uids 11, 22, 33 give "11,22,33". The size check above ensures there
     * is a comma to remove. Type 2 has no branch here, so a box gift to several seats sends
     * nothing.
     */
    @Override
    public void sendGiftToMics(GiftInfo singleGift, List<MicMemberInfo> members, int giftNum, String comboId, int type) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null || members == null || members.size() < 1) return;
        StringBuilder strUids = new StringBuilder();
        for (int i = 0; i < members.size(); i++) {
            strUids.append(members.get(i).getUid());
            strUids.append(",");
        }
        strUids.deleteCharAt(strUids.length() - 1);
        switch (type) {
            case 0:
                GiftModel.get().sendRoomMultiCommonGift(singleGift.getGiftId(), strUids.toString(), roomInfo.getUid(), giftNum, singleGift.getGoldPrice(), comboId, members.size()).subscribe();
                break;
            case 1:
                GiftModel.get().sendRoomMultiKnapGift(singleGift.getGiftId(), strUids.toString(), roomInfo.getUid(), giftNum, comboId, members.size()).subscribe();
                break;
            case 3:
                GiftModel.get().sendRoomSealGift(singleGift.getGiftId(), strUids.toString(), roomInfo.getUid(), singleGift.getGoldPrice(), giftNum, members.size()).subscribe();
                break;
            default:
                break;
        }
    }

    @Override
    public void showMessageInput(LinearLayout inputContainer, EditText ed) {
        ed.setFocusableInTouchMode(true);
        ed.requestFocus();
        showInputWithLayout(inputContainer, ed);
    }

    @Override
    public void hideKeyboard(EditText editText) {
        hideSoftInput(editText);
    }

    /**
     * Adapter rows are offset by one from seat indexes, so seat 3 refreshes row 4. The bottom bar
     * and mic button are re-synced first.
     */
    void onMicPositionUpdated(int index) {
        refreshMicState();
        refreshMicButtons();
        microView.getAdapter().notifyItemChanged(index + 1);
    }

    /**
     * Clears the need-open-mic flag, then asks the presenter to seat the current user at the
     * invited index. The tip dialog shows only when the host activity is still a valid context.
     */
    void onMicInvited(int index) {
        AvRoomDataManager.get().mIsNeedOpenMic = false;
        /**
         * 上麦
         */
        getMvpPresenter().upMicroPhone(index, String.valueOf(CoreManager2.getCore(IAuthCore.class).getCurrentUid()), true);
        if (ActivityStateUtil.isValidContext(getBaseActivity())) {
            BaseMvpActivity activity = (BaseMvpActivity) getActivity();
            activity.getDialogManager().showOkBigTips(getString(R.string.tip_tips), getString(R.string.embrace_on_mic), true, null);
        }
    }

    void onMicDown(int index) {
        refreshMicState();
        refreshMicButtons();
        microView.getAdapter().notifyItemChanged(index + 1);
    }

    /**
     * Here the raw index is used as the adapter position, with no +1 offset.
     */
    void onMicPosState(int index, int state) {
        microView.getAdapter().notifyItemChanged(index);
        onMicStateChanged();
    }

    /**
     * Returns null when either the member or the room is missing. Otherwise it rebuilds the shared
     * map with every possible action for that member; the caller picks the items it needs by id.
     */
    @Override
    public SparseArray<PopupItem> getAvatarButtonItemList(int position, ChatRoomMember member, RoomInfo roomInfo) {
        if (member == null || roomInfo == null) return null;
        avatarButtonItems.clear();
        PopupItem giftOption = AvRoomMenuFactory.createGiftItem(() -> onMemberClick(member));
        PopupItem micBanOption = AvRoomMenuFactory.createForbidMicItem(position, () -> closeMicAt(position));
        PopupItem downMicOption = AvRoomMenuFactory.createDownMicItem(member.getAccount(), member.getNick());
        PopupItem kickOption = AvRoomMenuFactory.createKickItem(String.valueOf(roomInfo.getRoomId()), member.getAccount(), getDialogManager(), member.getNick());
        PopupItem profileOption = AvRoomMenuFactory.createProfileItem(getContext(), member.getAccount());
        PopupItem ownerDownMicOption = AvRoomMenuFactory.createSelfDownMicItem(member.getAccount());
        PopupItem micUnBanOption = AvRoomMenuFactory.createUnforbidMicItem(position, () -> openMicAt(position));
        PopupItem setManagerOption = AvRoomMenuFactory.createSetManagerItem(roomInfo.getUid(), member.getAccount());
        PopupItem removeManagerOption = AvRoomMenuFactory.createRemoveManagerItem(roomInfo.getUid(), member.getAccount());
        PopupItem addBlackOption = AvRoomMenuFactory.createBlacklistItem(getContext(), member.getAccount(), String.valueOf(roomInfo.getRoomId()), member.getNick());
        PopupItem accountProfileOption = AvRoomMenuFactory.createProfileItem(getContext(), AccountUtils.convertAccount(member.getAccount()));
        PopupItem homePartyOption = AvRoomMenuFactory.createHomeItem(getContext(), member.getAccount());
        PopupItem followOption = AvRoomMenuFactory.createFollowItem(member.getAccount());
        // The ids are the map keys callers look up (0, 2–8, 10, 11, 15, 16, 17), so changing an id
        // here also changes which entry a caller finds.
        giftOption.id = 0;
        avatarButtonItems.put(0, giftOption);
        micBanOption.id = 10;
        avatarButtonItems.put(10, micBanOption);
        downMicOption.id = 2;
        avatarButtonItems.put(2, downMicOption);
        kickOption.id = 3;
        avatarButtonItems.put(3, kickOption);
        profileOption.id = 4;
        avatarButtonItems.put(4, profileOption);
        ownerDownMicOption.id = 5;
        avatarButtonItems.put(5, ownerDownMicOption);
        micUnBanOption.id = 6;
        avatarButtonItems.put(6, micUnBanOption);
        setManagerOption.id = 7;
        avatarButtonItems.put(7, setManagerOption);
        removeManagerOption.id = 11;
        avatarButtonItems.put(11, removeManagerOption);
        addBlackOption.id = 8;
        avatarButtonItems.put(8, addBlackOption);
        accountProfileOption.id = 15;
        avatarButtonItems.put(15, accountProfileOption);
        homePartyOption.id = 16;
        avatarButtonItems.put(16, homePartyOption);
        followOption.id = 17;
        avatarButtonItems.put(17, followOption);
        return avatarButtonItems;
    }

    /**
     * Opens the gift dialog with this member preselected.
     */
    private void onMemberClick(ChatRoomMember member) {
        showMemberDialog(member);
    }

    private void closeMicAt(int position) {
        getMvpPresenter().closeMicroPhone(position);
    }

    private void openMicAt(int position) {
        getMvpPresenter().openMicroPhone(position);
    }

    /**
     * An empty item list shows nothing. For the current user the personal dialog opens at once.
     * For anyone else the follow state is fetched first, so a follow item can be added.
     */
    @Override
    public void showMicAvatarClickDialog(List<PopupItem> ps, String account) {
        if (ListUtils.isListEmpty(ps)) return;

        //显示个人信息dialog
        if (Objects.equals(String.valueOf(currentUid), account)) {
            new PersonalInfoDialog(mContext, Long.parseLong(account), ps).show();
        } else {
            followDisposable = FollowModel.get().isFollowed(currentUid, Long.parseLong(account)).subscribe((result, throwable) -> onFollowChecked(account, ps, result, throwable));
        }
    }

    /**
     * On error no dialog opens. A null result or null data counts as not followed. When not
     * followed, a follow item is inserted at the head of the caller's list, which changes that
     * list, and the dialog then opens. `Long.parseLong` needs a numeric account.
     */
    private void onFollowChecked(String account, List ps, ServiceResult result, Throwable throwable) throws Exception {
        if (throwable != null) {
            return;
        }
        boolean followed = result != null && result.getData() != null && (boolean) result.getData();
        if (!followed) {
            ps.add(0, AvRoomMenuFactory.createFollowItem(account));
        }
        new PersonalInfoDialog(mContext, Long.parseLong(account), ps).show();
    }

    @Override
    public void showMicAvatarUserInfoDialog(String account) {
        // Empty accounts are skipped. `Long.valueOf` throws on non-numeric text.
        if (TextUtils.isEmpty(account)) {
            return;
        }
        new UserInfoDialog(getContext(), Long.valueOf(account)).show();
    }

    @Override
    public void kickDownMicroPhoneSuccess() {
        refreshMicButtons();
        toast(R.string.kick_mic);
    }

    /**
     * Owner's menu for a seat: invite, mute or unmute, lock or unlock, and move-here. The labels
     * follow the current mute and lock state, so the same item toggles.
     */
    @Override
    public void showOwnerClickDialog(RoomMicInfo micInfo, int position, long account) {
        ownerPopupItems.clear();
        PopupItem upMic = new PopupItem(getString(R.string.embrace_up_mic), () -> inviteToMic(position));
        PopupItem forbidMic = new PopupItem(getString(micInfo.isMicMute() ? R.string.no_forbid_mic : R.string.forbid_mic), () -> toggleMicMute(micInfo, position));
        PopupItem closeMic = new PopupItem(micInfo.isMicLock() ? getString(R.string.unlock_mic) : getString(R.string.lock_mic), () -> toggleMicLock(micInfo, position, account));
        PopupItem upMicWithAccount = new PopupItem("移到此座位", () -> upMicWithAccount(position, account));
        ownerPopupItems.add(upMic);
        ownerPopupItems.add(forbidMic);
        ownerPopupItems.add(closeMic);
        ownerPopupItems.add(upMicWithAccount);
        getDialogManager().showCommonPopupDialog(ownerPopupItems, getString(R.string.cancel));
    }

    private void inviteToMic(int position) {
        // Opens the invite picker for this seat. The result comes back through `onActivityResult`.
        RoomInviteActivity.start(getActivity(), position);
    }

    /**
     * Flips the seat's mute using the state captured when the menu was built, not a fresh read.
     */
    private void toggleMicMute(RoomMicInfo micInfo, int position) {
        if (micInfo.isMicMute()) {
            getMvpPresenter().openMicroPhone(position);
        } else {
            getMvpPresenter().closeMicroPhone(position);
        }
    }

    /**
     * Same pattern for the lock. Locking passes the account along with the seat.
     */
    private void toggleMicLock(RoomMicInfo micInfo, int position, long account) {
        if (micInfo.isMicLock()) {
            getMvpPresenter().unLockMicroPhone(position);
        } else {
            getMvpPresenter().lockMicroPhone(position, account);
        }
    }

    private void upMicWithAccount(int position, long account) {
        // The final false flag differs from the invite path in `onMicInvited`, which passes true.
        getMvpPresenter().upMicroPhone(position, "" + account, false);
    }

    @Override
    public void resultLoadNormalMembers(List<ChatRoomMember> members) {

    }

    /**
     * After a chat reconnect every seat is redrawn. Both null checks let it run even after the
     * views were released.
     */
    @Override
    public void chatRoomReConnectView() {
        if (microView != null && microView.getAdapter() != null) {
            microView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Skips the update when detached, when the info is null, or when it equals the last one.
     * Otherwise all three icons are hidden and at most one is shown: both switches give the
     * combined box animation with no URL check, gold alone gives the gold image, and diamond alone
     * gives the SVGA egg. The hat button and the room's hat-seal flag then follow the new info.
     */
    @Override
    public void requestBoxSwitchInfoSuccess(BoxInfo boxInfo) {
        if (isDetached() || getActivity() == null || getActivity().isFinishing()) return;
        if (boxInfo == null || (boxInfo != null && boxInfo.equals(this.boxInfo))) {
            return;
        }
        this.boxInfo = boxInfo;
        goldEggImage.setVisibility(View.GONE);
        diamondEggImage.setVisibility(View.GONE);
        openBoxImage.setVisibility(View.GONE);
        if (boxInfo.isGoldSwitch() && boxInfo.isDiamondSwitch()) {
            SvgaUtils.loadSvgaByName(openBoxImage, "open_box.svga");
            openBoxImage.setVisibility(View.VISIBLE);
        } else if (boxInfo.isGoldSwitch() && !TextUtils.isEmpty(boxInfo.getGold())) {
            if (boxInfo.getGold().endsWith(".gif")) {
                Glide.with(mContext)
                        .asGif()
                        .load(boxInfo.getGold())
                        .into(goldEggImage);
            } else {
                Glide.with(mContext)
                        .load(boxInfo.getGold())
                        .into(goldEggImage);
            }
            goldEggImage.setVisibility(View.VISIBLE);
        } else if (boxInfo.isDiamondSwitch() && !TextUtils.isEmpty(boxInfo.getDiamond())) {
            SvgaUtils.loadSvgaUrl(diamondEggImage, boxInfo.getDiamond());
            diamondEggImage.setVisibility(View.VISIBLE);
        }
        if (bottomView != null) {
            bottomView.setHatVisible(boxInfo.isHatGameBol());
        }
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null) {
            roomInfo.setHatSealGift(boxInfo.isHatSealGift());
        }
    }

    @Override
    public void requestCharmValueSuccess() {
        if (isDetached() || getActivity() == null || getActivity().isFinishing()) return;
        //延迟3秒再进行刷新
        scheduleCharmRefresh();
    }

    @Override
    public void refreshMicPosition() {
        // Redraws seats on the presenter's request unless the fragment or activity is gone.
        if (isDetached() || getActivity() == null || getActivity().isFinishing()) return;
        micAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAvatarClick(int position) {
        //点击麦上的头像
        getMvpPresenter().avatarClick(position);
    }

    @Override
    public void onUpClick(int position) {
        //点击麦位
        getMvpPresenter().microPhonePositionClick(position);
    }

    @Override
    public void onLockClick(int position) {
        //解锁麦位
        getMvpPresenter().unLockMicroPhone(position);
    }

    @Override
    public void onDescClick() {
        if (AvRoomDataManager.get().isRoomOwner() || AvRoomDataManager.get().isRoomAdmin()) {
            RoomSettingActivity.start(getContext(), AvRoomDataManager.get().mCurrentRoomInfo);
        } else {
        }
    }

    /**
     * Read when the keyboard appears, so it must be set before the input opens to affect the
     * margin.
     */
    public void setHasBottomBar(boolean hasBottomBar) {
        this.hasBottomBar = hasBottomBar;
    }

    /**
     * Handles the bottom bar's buttons. As an inner class it reads the fragment's fields and calls
     * its refresh methods directly.
     */
    private class BottomListener extends BottomActionListener {

        /**
         * Does nothing unless the current user has a seat with mic info, that seat is not muted,
         * and the engine is not in audience role. It then flips the need-open flag and the engine
         * mute together and redraws the mic button.
         */
        @Override
        public void toggleMic(BottomView bottomView) {
            RoomQueueInfo roomQueueInfo = AvRoomDataManager.get().getRoomQueueMemberInfoByAccount(String.valueOf(CoreManager2.getCore(IAuthCore.class).getCurrentUid()));
            if (roomQueueInfo == null || roomQueueInfo.mRoomMicInfo == null) {
                return;
            }
            if (roomQueueInfo.mRoomMicInfo.isMicMute() || RtcEngineManager.get().isAudienceRole) {
                return;
            }
            AvRoomDataManager.get().mIsNeedOpenMic = !AvRoomDataManager.get().mIsNeedOpenMic;
            RtcEngineManager.get().setMuteClick(!RtcEngineManager.get().isMute);
            refreshMicButtons();
        }

        /**
         * Created lazily and cleared when dismissed, so each opening after a dismiss builds a new
         * dialog.
         */
        private BaseDialog emojiDialog = null;


        @Override
        public void showMenu() {
            // A null member opens the gift dialog with no one preselected.
            showMemberDialog((ChatRoomMember) null);
        }

        //音乐播放
        @Override
        public void attachView(View v) {
            if (v == null) return;
            if (musicPlayerView == null) {
                musicPlayerView = new MusicPlayerView(mContext);
            }
            musicPlayerView.showPopup(v);
        }

        @Override
        public void showDialog() {
            // Only users on a seat or the room owner may open the emoji dialog. Others get a toast
            // and nothing opens.
            if (!(AvRoomDataManager.get().isOnMic(currentUid) || AvRoomDataManager.get().isRoomOwner())) {
                toast("上麦才能发表情哦!");
                return;
            }
            if (emojiDialog == null) {
                emojiDialog = new BaseDialog(getContext());
                emojiDialog.setOnDismissListener(this::onEmojiDialogDismiss);
            }
            if (!emojiDialog.isShowing()) {
                emojiDialog.show();
            }

        }

        private void onEmojiDialogDismiss(DialogInterface dialog) {
            emojiDialog = null;
        }

        @Override
        public void toggleRemoteMute(BottomView bottomView) {
            RtcEngineManager.get().setRemoteMuteClick(!RtcEngineManager.get().isRemoteMute);
            refreshRemoteMuteButton();
        }

        @Override
        public void showInputDialog() {
            inputLayout.setVisibility(View.VISIBLE);
            inputEdit.setFocusableInTouchMode(true);
            inputEdit.requestFocus();
            showInputDelayed();
        }

        @Override
        public void openSeedBean() {
            // The base handler runs first, then the seed-bean screen opens.
            super.openSeedBean();
            SeedBeanActivity.start(getActivity());
        }

        @Override
        public void openHall() {
            HallAndMsgActivity.start(getActivity());
        }
    }

    @Override
    public void onDialogClosed() {
        ChargeActivity.start(getContext());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 200 with result code 100 goes on. The invite picker's result must
        // carry a non-empty account and a position.
        if (requestCode != 200 || resultCode != 100) {
            return;
        }
        if (data == null || data.getExtras() == null) return;
        String account = data.getExtras().getString("account");
        if (TextUtils.isEmpty(account)) {
            return;
        }
        // `Integer.MIN_VALUE` marks a missing position, so a real seat 0 is still accepted.
        int micPosition = data.getExtras().getInt("position", Integer.MIN_VALUE);
        if (micPosition == Integer.MIN_VALUE) {
            return;
        }
        getMvpPresenter().inviteMicroPhone(Long.valueOf(account), micPosition);
    }

    /**
     * Takes a blacklisted user off their seat when they have one, then removes every matching
     * entry from the manager list, and clears the cached owner member when the account is the
     * owner. `Long.valueOf` throws for a non-numeric account.
     */
    void removeUserFromRoom(String account) {
        if (AvRoomDataManager.get().isOnMic(Long.valueOf(account))) {
            int index = AvRoomDataManager.get().getMicPosition(Long.valueOf(account));
            long uid = Long.valueOf(account);
            /**
             * 下麦
             */
            getMvpPresenter().downMicroPhone(uid, index, true);
        }

        // Removing through the iterator avoids `ConcurrentModificationException` and removes
        // duplicate entries as well.
        ListIterator<ChatRoomMember> iterator = AvRoomDataManager.get().mRoomManagerList.listIterator();
        while (iterator.hasNext()) {
            ChatRoomMember entry = iterator.next();
            if (Objects.equals(entry.getAccount(), account)) {
                iterator.remove();
            }
        }

        if (AvRoomDataManager.get().isRoomOwner(account)) {
            AvRoomDataManager.get().mRoomCreateMember = null;
        }
    }

    /**
     * Disposes the same subscriptions as `onDestroyView`, but leaves views and the keyboard
     * watcher alone, so an outside caller can stop background work.
     */
    void releaseDisposables() {
        if (chatRoomEventDisposable != null) {
            chatRoomEventDisposable.dispose();
            chatRoomEventDisposable = null;
        }
        if (followDisposable != null) {
            followDisposable.dispose();
            followDisposable = null;
        }
        if (charmTimerDisposable != null) {
            charmTimerDisposable.dispose();
            charmTimerDisposable = null;
        }
        if (charmDelayDisposable != null) {
            charmDelayDisposable.dispose();
            charmDelayDisposable = null;
        }
    }

    /**
     * Merges bursts of charm updates. While a timer is pending, new requests are ignored. Example:
     * successes at 0 s, 1 s and 2 s give one redraw at 3 s, and a success at 4 s starts a new
     * timer.
     */
    private void scheduleCharmRefresh() {
        if (charmDelayDisposable != null && !charmDelayDisposable.isDisposed()) {
            return;
        }
        // `observeOn(mainThread)` runs the redraw on the UI thread, because the timer fires on a
        // background scheduler.
        charmDelayDisposable = Observable.timer(3, TimeUnit.SECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::refreshMicAfterDelay);
    }

    private void refreshMicAfterDelay(Long aLong) throws Exception {
        // The guard keeps a late timer from touching the adapter after the fragment or activity is
        // gone.
        if (isDetached() || getActivity() == null || getActivity().isFinishing()) return;
        micAdapter.notifyDataSetChanged();
    }

    /**
     * The member gift dialog currently shown, if any. The keyboard listener and `hideSoftInput`
     * also call it to move or commit its message box.
     */
    private GiftBottomSheetDialog memberDialog = null;

    @Override
    public void onMemberLoaded(ChatRoomMember chatRoomMember) {
        showMemberDialog(chatRoomMember);
    }

    /**
     * Dismisses any earlier dialog so only one is open, then builds a new one for the given
     * member, or none when null. It is shown only if the activity is not finishing;
     * `getActivity()` must be non-null here.
     */
    private void showMemberDialog(ChatRoomMember chatRoomMember) {
        if (memberDialog != null) {
            memberDialog.dismiss();
            memberDialog = null;
        }
        memberDialog = new GiftBottomSheetDialog(getActivity(), AvRoomDataManager.get().mMicQueueMemberMap, chatRoomMember);
        memberDialog.setListener(this);
        if (!getActivity().isFinishing()) {
            memberDialog.show();
        }
    }


}
