/*
 * Runs the screen of a two-team PK voice room: header, mic seats, PK progress bar, treasure-box
 * shortcuts, message list, bottom bar and gift animations. Chat-room events from IMNetEaseManager
 * go into handleRoomEvent, which either redraws views or asks PkFragmentRoomPresenter for data;
 * the presenter's results come back through the IPkFragmentRoomView callbacks further down. Most
 * reads and writes of room state go through the AvRoomDataManager singleton, above all
 * mCurrentRoomInfo, which refreshRoomInfo, the bottom bar and the gift senders read. initData
 * starts the event subscription, a 30-second box-switch poll and mic polling. The RxJava streams
 * end with the view, EventBus is unregistered in onDestroyView, and the exit and kick paths stop
 * mic polling.
 */
package com.evdeza.papa.avroom.chatroom;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.evdeza.papa.AppNavigator;
import com.evdeza.papa.MainActivity;
import com.evdeza.papa.R;
import com.evdeza.papa.avroom.AvRoomMenuFactory;
import com.evdeza.papa.avroom.BottomActionHandler;
import com.evdeza.papa.avroom.ChatRoomMemberCallback;
import com.evdeza.papa.avroom.activity.PKRoomActivity;
import com.evdeza.papa.avroom.activity.RoomInviteActivity;
import com.evdeza.papa.avroom.activity.RoomSettingActivity;
import com.evdeza.papa.avroom.treasurebox.DiamondBoxActivity;
import com.evdeza.papa.avroom.treasurebox.TreasureBoxActivity;
import com.evdeza.papa.avroom.widget.BottomView;
import com.evdeza.papa.avroom.widget.GiftV2View;
import com.evdeza.papa.avroom.widget.MessageView;
import com.evdeza.papa.avroom.widget.PkMicroLayoutView;
import com.evdeza.papa.avroom.widget.PkMicroView;
import com.evdeza.papa.avroom.widget.PkProgressLayoutView;
import com.evdeza.papa.avroom.widget.PkRoomShareDialog;
import com.evdeza.papa.base.BaseMvpActivity;
import com.evdeza.papa.base.BaseMvpFragment;
import com.evdeza.papa.common.widget.dialog.CommonDialog;
import com.evdeza.papa.common.widget.dialog.DialogManager;
import com.evdeza.papa.libcommon.base.presenter.CreatePresenter;
import com.evdeza.papa.libcommon.utils.ListUtils;
import com.evdeza.papa.libcommon.widget.PopupItem;
import com.evdeza.papa.ui.pay.ChargeActivity;
import com.evdeza.papa.ui.widget.PersonalInfoDialog;
import com.evdeza.papa.ui.widget.PkGiftDialog;
import com.evdeza.papa.utils.SvgaUtils;
import com.evdeza.views.svga.SvgaCache;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.RoomMicInfo;
import com.evdeza.xchat_core.config.AppEventBusBean;
import com.evdeza.xchat_core.follow.FollowModel;
import com.evdeza.xchat_core.gift.GiftInfo;
import com.evdeza.xchat_core.gift.GiftModel;
import com.evdeza.xchat_core.home.bean.BannerSelectBoxInfo;
import com.evdeza.xchat_core.home.bean.BoxInfo;
import com.evdeza.xchat_core.im.custom.bean.GiftSendAttachment;
import com.evdeza.xchat_core.im.custom.bean.MemberInAttachment;
import com.evdeza.xchat_core.im.custom.bean.UpdateUserAttachment;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.MicApiInfoManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.manager.RtcEngineManager;
import com.evdeza.xchat_core.room.bean.FindPkRankingListBean;
import com.evdeza.xchat_core.room.bean.FindPkSwitchBean;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.room.presenter.PkFragmentRoomPresenter;
import com.evdeza.xchat_core.room.view.IPkFragmentRoomView;
import com.evdeza.xchat_core.share.IShareCoreClient;
import com.evdeza.xchat_framework.coremanager.CoreEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.util.AccountUtils;
import com.evdeza.xchat_framework.util.util.ActivityStateUtil;
import com.evdeza.xchat_framework.util.util.ToastUtils;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for header views and box popups, the seat listener for
 * PkMicroLayoutView, the send listener for PkGiftDialog, and the view the presenter calls back, so
 * one instance handles all four roles.
 */
@CreatePresenter(presenterClass = PkFragmentRoomPresenter.class)
public class PkRoomFragment extends BaseMvpFragment<IPkFragmentRoomView, PkFragmentRoomPresenter>
        implements View.OnClickListener, PkMicroView.OnMicroItemClickListener, PkGiftDialog.GiftSendListener,
        IPkFragmentRoomView {

    // ===================== Widget =====================
    private TextView tvRoomTitle;
    private ImageView ivRoomLock;
    private ImageView ivRoomEffect;
    private ImageView ivGoodNumber;
    private TextView tvRoomId;
    private TextView tvOnlineNum;
    private TextView tvRoomNotice;
    private ImageView ivRoomShare;
    private ImageView ivRoomMore;
    private SVGAImageView openBoxView;
    private ImageView goldEggView;
    private SVGAImageView diamondEggView;
    private MessageView messageView;
    private BottomView bottomView;
    private PkMicroLayoutView pkMicroLayout;
    private FrameLayout layoutBillboard;
    private PkProgressLayoutView pkProgressLayout;
    private ViewStub giftViewStub;
    private GiftV2View giftView;

    // ===================== 业务字段 =====================
    private long roomId = 0L;
    /**
     * Picks which minimize and exit entries showMoreMenu adds: when true they go through
     * MainActivity's recommend helpers, otherwise through PKRoomActivity.
     */
    private boolean fromRecommendTab = false;
    /**
     * Read once in initData; used to choose the on-mic or off-mic bottom bar and to tell the
     * user's own seat apart from others in showMicAvatarClickDialog.
     */
    private long currentUid;
    /**
     * Exposed through isShareInProgress; it stays true from opening the share dialog until one of
     * the three share callbacks runs.
     */
    private boolean shareInProgress = false;

    /**
     * Snapshot of mCurrentRoomInfo taken by refreshRoomInfo; the notice click reads this copy and
     * does nothing while it is null.
     */
    private RoomInfo roomInfo;
    /**
     * Last box-switch info that was drawn; requestBoxSwitchInfoSuccess compares new polls against
     * it with equals and skips redrawing when they match.
     */
    private BoxInfo boxInfo;
    private BottomActionHandler bottomController;

    /**
     * Reused by every owner seat menu; cleared at the start of showOwnerClickDialog so entries
     * don't pile up across opens.
     */
    private List<PopupItem> menuItems = new ArrayList<>(4);
    /**
     * Reused by every getAvatarButtonItemList call and returned as is, so each call overwrites the
     * contents the previous caller received.
     */
    private SparseArray<PopupItem> avatarButtonItems = new SparseArray<>(10);
    private List<BannerSelectBoxInfo> bannerList = new ArrayList<>();

    /**
     * Holds only the latest open-box popup; the egg cases in onClick dismiss it before starting a
     * box activity.
     */
    private com.zyyoona7.lib.EasyPopup popupWindow;
    /**
     * Whichever CommonDialog opened last (more menu or owner seat menu); refreshRoomInfo dismisses
     * it and sets it to null.
     */
    private CommonDialog dialog;
    /**
     * At most one member gift dialog is kept; showMemberDialog dismisses the old one before
     * creating a new one.
     */
    private PkGiftDialog memberCardDialog = null;

    /**
     * Tracks the pending delayed seat refresh so scheduleMicRefresh never has two timers running
     * at once.
     */
    private Disposable refreshDisposable;

    // ===================== Lifecycle =====================
    public static PkRoomFragment newInstance(long roomId, boolean fromRecommend) {
        // The argument keys match the keys initArguments reads back from the saved-state bundle.
        PkRoomFragment fragment = new PkRoomFragment();
        Bundle args = new Bundle();
        args.putLong("room_id", roomId);
        args.putBoolean("from_recommend_tab", fromRecommend);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initArguments(Bundle savedInstanceState) {
        super.initArguments(savedInstanceState);
        // Only a non-null saved-state bundle overwrites the two fields; with none, they keep their
        // current values (0 and false unless something set them earlier).
        if (savedInstanceState != null) {
            roomId = savedInstanceState.getLong("room_id");
            fromRecommendTab = savedInstanceState.getBoolean("from_recommend_tab");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pk_room;
    }

    @Override
    public void findViews() {
        tvRoomTitle = mView.findViewById(R.id.tv_room_title);
        ivRoomLock = mView.findViewById(R.id.iv_room_lock);
        ivRoomEffect = mView.findViewById(R.id.iv_room_effect);
        ivGoodNumber = mView.findViewById(R.id.iv_good_number);
        tvRoomId = mView.findViewById(R.id.tv_room_id);
        tvOnlineNum = mView.findViewById(R.id.tv_online_num);
        tvRoomNotice = mView.findViewById(R.id.tv_room_notice);
        ivRoomShare = mView.findViewById(R.id.iv_room_share);
        ivRoomMore = mView.findViewById(R.id.iv_room_more);
        openBoxView = mView.findViewById(R.id.img_open_box);
        goldEggView = mView.findViewById(R.id.img_gold_egg);
        diamondEggView = mView.findViewById(R.id.img_diamond_egg);
        messageView = mView.findViewById(R.id.message_view);
        bottomView = mView.findViewById(R.id.bottom_view);
        pkMicroLayout = mView.findViewById(R.id.microView);
        layoutBillboard = mView.findViewById(R.id.layout_billboard);
        pkProgressLayout = mView.findViewById(R.id.pk_progress_layout_view);
        giftViewStub = mView.findViewById(R.id.vs_gift_view);

        // Gift taps in the message list resolve to a ChatRoomMember and reach giftClickListener,
        // which opens the member gift dialog.
        messageView.setDialogManager(getDialogManager());
        messageView.setOnGiftItemClickListener(giftClickListener);
    }

    @Override
    public void bindListeners() {
        openBoxView.setOnClickListener(this);
        goldEggView.setOnClickListener(this);
        diamondEggView.setOnClickListener(this);
        tvOnlineNum.setOnClickListener(this);
        tvRoomNotice.setOnClickListener(this);
        ivRoomShare.setOnClickListener(this);
        ivRoomMore.setOnClickListener(this);
        layoutBillboard.setOnClickListener(this);
        pkMicroLayout.setOnMicroItemClickListener(this);
        // The handler gets this fragment and its activity; onResume and clearRoomViews null-check
        // it before calling pauseMusic or resumeMusic.
        bottomController = new BottomActionHandler(getActivity(), this);
        bottomView.setBottomViewListener(bottomController);
    }

    @Override
    public void initData() {
        // Lets updateOnLineNum receive online-count events; the matching unregister is in
        // onDestroyView.
        EventBus.getDefault().register(this);
        currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        // The header and bottom bar are drawn from mCurrentRoomInfo before the event subscription
        // starts, so the first frame doesn't wait for an event.
        refreshRoomInfo();
        refreshMicButtons();

        // 订阅聊天室事件
        IMNetEaseManager.get().getChatRoomEventObservable()
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(roomEvent -> handleRoomEvent(roomEvent));

        // 刷新麦位并请求PK房数据
        refreshMicView();
        // The first ranking and PK schedule requests; their results land in
        // requestPkRoomTopInfoSuccess/Faile and requestFindPkSwitchSuccess/Faile.
        getMvpPresenter().requestPkRoomTopInfo(roomId);
        getMvpPresenter().requestFindPkSwitch(roomId);

        // 刷新礼物通知列表
        GiftModel.get().updateGiftNotifyList();

        // 轮询宝箱开关信息
        Observable.interval(3L, 30L, TimeUnit.SECONDS)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(timer -> {
                    // The interval fires first after 3 s and then every 30 s (at 3, 33, 63 s and
                    // so on) until the view is destroyed; each result goes to
                    // requestBoxSwitchInfoSuccess.
                    getMvpPresenter().requestBoxSwitchInfo(roomId);
                });

        // 开始麦位轮询
        MicApiInfoManager.getInstance().startPollingMic(roomId);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bottomController != null) {
            // Music is paused whenever the fragment resumes; clearRoomViews is where resumeMusic
            // is called.
            bottomController.pauseMusic();
        }
    }

    @Override
    public void onClick(View v) {
        // The popup egg ids share cases with the header egg ids, because showOpenBoxPopup
        // registers this fragment as the click listener for the popup's egg views.
        int viewId = v.getId();
        switch (viewId) {
            case R.id.tv_room_notice:
                if (roomInfo != null) {
                    new DialogManager(mContext).showRoomNoticeDialog(roomInfo.title, roomInfo.homeowner);
                }
                break;
            case R.id.img_diamond_egg:
            case R.id.popup_diamond_egg:
                // When the tap comes from inside the popup it is still showing, so it is dismissed
                // before the box activity starts with the center fade transition.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                DiamondBoxActivity.start(getActivity());
                getActivity().overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
                break;
            case R.id.img_gold_egg:
            case R.id.popup_gold_egg:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                TreasureBoxActivity.start(getActivity());
                getActivity().overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
                break;
            case R.id.img_open_box:
                showOpenBoxPopup();
                break;
            case R.id.tv_online_num:
                AppNavigator.startUserOnline(mContext);
                break;
            case R.id.iv_room_share:
                showShareDialog();
                break;
            case R.id.iv_room_more:
                showMoreMenu();
                break;
            case R.id.layout_billboard:
                AppNavigator.startContributeList(mContext);
                break;
        }
    }

    private void showOpenBoxPopup() {
        // A new popup is built on every tap of the combined box icon; earlier instances are no
        // longer referenced once popupWindow is replaced.
        popupWindow = new com.zyyoona7.lib.EasyPopup(getContext())
                .setContentView(R.layout.popup_open_box_by_pk)
                .setFocusAndOutsideEnable(true)
                .setAnimationStyle(R.style.anim_right_scale)
                .createPopup();
        
        ImageView goldView = (ImageView) popupWindow.getView(R.id.popup_gold_egg);
        SVGAImageView diamondView = (SVGAImageView) popupWindow.getView(R.id.popup_diamond_egg);

        // With no box info yet, both popup views keep whatever the layout gives them; only the
        // click listeners and showing the popup still happen.
        if (boxInfo != null) {
            // 设置金宝箱
            if (boxInfo.isGoldSwitch() && !TextUtils.isEmpty(boxInfo.getGold())) {
                // URLs ending in ".gif" go through asGif so Glide decodes them as animations; any
                // other URL is loaded as a plain image.
                if (boxInfo.getGold().endsWith(".gif")) {
                    Glide.with(mContext).asGif().load(boxInfo.getGold()).into(goldView);
                } else {
                    Glide.with(mContext).load(boxInfo.getGold()).into(goldView);
                }
            }
            // 设置钻石宝箱
            if (boxInfo.isDiamondSwitch() && !TextUtils.isEmpty(boxInfo.getDiamond())) {
                try {
                    // The SVGA file is parsed asynchronously; on completion it is wrapped in a
                    // drawable and its animation started. A parse error leaves the view unchanged,
                    // and a malformed URL is caught here and only printed.
                    SvgaCache.getInstance().getParser().decodeFromURL(new URL(boxInfo.getDiamond()),
                            new com.opensource.svgaplayer.SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(SVGAVideoEntity videoItem) {
                            SVGADrawable drawable = new SVGADrawable(videoItem);
                            diamondView.setImageDrawable(drawable);
                            diamondView.startAnimation();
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
        goldView.setOnClickListener(this);
        diamondView.setOnClickListener(this);
        // The popup opens next to the combined box icon, with horizontal offset 0 and vertical
        // offset 1.
        popupWindow.showAtAnchorView(openBoxView, 0, 1);
    }

    private void showMoreMenu() {
        List<PopupItem> menuList = new ArrayList<>();
        final PopupItem settingItem = new PopupItem("房间设置", () -> {
            openRoomSettings();
        });
        final PopupItem minimizeItem = new PopupItem("最小化", () -> {
            finishActivity();
        });
        final PopupItem exitItem = new PopupItem("退出房间", () -> {
            exitRoomByPk();
        });
        final PopupItem recommendMinimizeItem = new PopupItem("最小化", () -> {
            minimizeRoom();
        });
        final PopupItem recommendExitItem = new PopupItem("退出房间", () -> {
            exitRecommendRoom();
        });
        // Room setting appears only for the owner or an admin, so the menu has three entries for
        // them and two for everyone else, ending with cancel.
        if (AvRoomDataManager.get().isRoomOwner() || AvRoomDataManager.get().isRoomAdmin()) {
            menuList.add(settingItem);
        }
        menuList.add(fromRecommendTab ? recommendMinimizeItem : minimizeItem);
        menuList.add(fromRecommendTab ? recommendExitItem : exitItem);

        // Kept in the dialog field so refreshRoomInfo can close it when room info or roles change.
        dialog = new CommonDialog(mContext, null, menuList, getString(R.string.cancel));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void openRoomSettings() {
        RoomSettingActivity.start(getContext(), AvRoomDataManager.get().mCurrentRoomInfo);
    }

    private void finishActivity() {
        getActivity().finish();
    }

    private void exitRoomByPk() {
        // Mic polling is stopped before the host leaves; the cast assumes the host is
        // PKRoomActivity.
        MicApiInfoManager.getInstance().stopPollingMic();
        ((PKRoomActivity) getActivity()).exitRoomAndFinish();
    }

    private void minimizeRoom() {
        ((MainActivity) getActivity()).minimizeRecommend();
    }

    private void exitRecommendRoom() {
        MicApiInfoManager.getInstance().stopPollingMic();
        ((MainActivity) getActivity()).getRecommendHelper().exitRecommend();
    }

    private void showShareDialog() {
        // Set only when the dialog opens; a share callback clears it.
        if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
            // Nothing opens and the flag stays as it was when there is no current room info. The
            // title comes from the shared room info, and the two avatars come from the seat
            // layout.
            shareInProgress = true;
            new PkRoomShareDialog(getActivity(), AvRoomDataManager.get().mCurrentRoomInfo.title,
                    pkMicroLayout.getBlueTeamAvatar(),
                    pkMicroLayout.getRedTeamAvatar()).show();
        }
    }

    /**
     * Run by the core event framework for IShareCoreClient; success, failure and cancel each clear
     * shareInProgress.
     */
    @CoreEvent(clientType = IShareCoreClient.class)
    public void onShareRoom() {
        shareInProgress = false;
        toast("分享成功");
    }

    @CoreEvent(clientType = IShareCoreClient.class)
    public void onShareRoomFail() {
        shareInProgress = false;
        toast("分享失败，请重试");
    }

    @CoreEvent(clientType = IShareCoreClient.class)
    public void onShareRoomCancel() {
        shareInProgress = false;
        // Cancel shows no toast and only dismisses whatever dialog the dialog manager is holding.
        getDialogManager().dismissDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
            // Charm is fetched again each time the fragment becomes visible; success leads to
            // requestCharmValueSuccess and a delayed seat refresh.
            getMvpPresenter().requestRoomCharmValue(AvRoomDataManager.get().mCurrentRoomInfo.getUid());
        }
    }

    private void refreshRoomInfo() {
        // refreshBottomView reads AvRoomDataManager directly, so it runs correctly even before the
        // roomInfo field is updated on the next line.
        refreshBottomView();
        roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null) {
            tvRoomTitle.setText(roomInfo.getTitle());
            ivRoomLock.setVisibility(TextUtils.isEmpty(roomInfo.roomPwd) ? View.GONE : View.VISIBLE);
            // The effect icon shows when isHasAnimationEffect is false and hides when it is true;
            // the same flag is copied into mIsNeedGiftEffect below.
            ivRoomEffect.setVisibility(roomInfo.isHasAnimationEffect() ? View.GONE : View.VISIBLE);
            tvRoomId.setText("ID " + roomInfo.papaNo);
            ivGoodNumber.setVisibility(roomInfo.hasPrettyPapaNo ? View.VISIBLE : View.GONE);
            tvOnlineNum.setText("在线 " + roomInfo.onlineNum);
            // Owners and admins get the more icon and everyone else the exit icon; both open
            // showMoreMenu, which differs only in the setting entry.
            ivRoomMore.setImageResource(
                    AvRoomDataManager.get().isRoomOwner() || AvRoomDataManager.get().isRoomAdmin() ?
                            R.drawable.icon_room_more_pk : R.drawable.icon_room_exit);
            pkMicroLayout.refreshMicros();
            AvRoomDataManager.get().mIsNeedGiftEffect = roomInfo.isHasAnimationEffect();
        }
        // Closes any open menu so one built for the old room state or roles, with its setting or
        // seat options, doesn't stay on screen.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void refreshMicView() {
        if (pkMicroLayout != null) {
            pkMicroLayout.refreshMicros();
        }
    }

    private void refreshRemoteMute() {
        if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
            // The bottom-bar flag is the inverse of the engine's isRemoteMute, and it is set only
            // while a current room exists.
            bottomView.setRemoteMuteOpen(!RtcEngineManager.get().isRemoteMute);
        }
    }

    /**
     * Null events and unlisted codes are ignored.
     */
    private void handleRoomEvent(RoomEvent roomEvent) {
        if (roomEvent == null) {
            return;
        }
        int eventType = roomEvent.getEvent();
        switch (eventType) {
            case RoomEvent.ROOM_CHAT_RECONNECTION:
                if (messageView != null) {
                    messageView.refreshMessages();
                }
                break;
            case RoomEvent.CROWDED_DOWN_MIC:
                // The crowded-down toast shows only when isOwner holds for the event's account.
                if (AvRoomDataManager.get().isOwner(roomEvent.getAccount())) {
                    toastRes(R.string.crowded_down);
                }
                break;
            case RoomEvent.POLLING_MIC_REFRESH:
                Logger.e("轮询麦位刷新");
                refreshMicView();
                break;
            case RoomEvent.ENTER_ROOM:
                Logger.e("ENTER_ROOM-----进入房间");
                if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
                    getMvpPresenter().requestRoomCharmValue(AvRoomDataManager.get().mCurrentRoomInfo.getUid());
                }
                // Views are redrawn only while the fragment is attached and its activity exists
                // and isn't finishing; the charm request above is sent either way.
                if (!isDetached() && getActivity() != null && !getActivity().isFinishing()) {
                    refreshRoomInfo();
                    refreshRemoteMute();
                }
                break;
            case RoomEvent.KICK_OUT_ROOM:
                ChatRoomKickOutEvent reason2 = roomEvent.getReason();
                // Only an invalid chat room or a kick by a manager clears views, stops polling and
                // exits; other kick reasons are ignored here.
                if (reason2 != null && (reason2.getReason() == ChatRoomKickOutEvent.ChatRoomKickOutReason.CHAT_ROOM_INVALID
                        || reason2.getReason() == ChatRoomKickOutEvent.ChatRoomKickOutReason.KICK_OUT_BY_MANAGER)) {
                    clearRoomViews();
                    Logger.e("--踢出房间--");
                    MicApiInfoManager.getInstance().stopPollingMic();
                    // When the host is not PKRoomActivity, views are cleared and polling stopped,
                    // but no activity is finished.
                    if (getActivity() instanceof PKRoomActivity) {
                        ((PKRoomActivity) getActivity()).exitRoomAndFinish();
                    }
                }
                break;
            case RoomEvent.KICK_DOWN_MIC:
                ToastUtils.show(mContext.getResources().getString(R.string.kick_mic));
                break;
            case RoomEvent.INVITE_UP_MIC:
                // Being invited puts the current user onto the given seat through upMic.
                upMic(roomEvent.getMicPosition());
                break;
            case RoomEvent.DOWN_MIC:
                onMicUp(roomEvent.getMicPosition());
                break;
            case RoomEvent.MIC_POS_STATE_CHANGE:
                updateMicState(roomEvent.getMicPosition(), roomEvent.getPosState());
                break;
            case RoomEvent.ADD_BLACK_LIST:
                // A blacklisted account is taken off its seat, removed from the manager list and,
                // if it was the owner, unset as room creator.
                removeManager(roomEvent.getAccount());
                break;
            case RoomEvent.UP_MIC:
                onMicDown(roomEvent.getMicPosition());
                break;
            case RoomEvent.ROOM_INFO_UPDATE:
                // Room info is fetched again; requestRoomInfoSuccess stores it in
                // AvRoomDataManager and redraws the header.
                getMvpPresenter().requestRoomInfo(roomId);
                break;
            case RoomEvent.ROOM_MANAGER_ADD:
                refreshRoomInfo();
                break;
            case RoomEvent.ROOM_MANAGER_REMOVE:
                refreshRoomInfo();
                break;
            case RoomEvent.GIFT_SEND_ANIMATION:
                // A gift changes both PK scores and room charm, so both are requested again before
                // the animation plays.
                getMvpPresenter().requestPkRoomTopInfo(roomId);
                if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
                    getMvpPresenter().requestRoomCharmValue(AvRoomDataManager.get().mCurrentRoomInfo.getUid());
                }
                showGiftAnimation(roomEvent.getGiftSendAttachment());
                break;
            case RoomEvent.ROOM_EDIT_UPDATE:
                if (!isDetached() && getActivity() != null && !getActivity().isFinishing()) {
                    pkMicroLayout.refreshMicros();
                }
                break;
            case RoomEvent.PLAY_CAR_EFFECT:
                if (isDetached()) {
                    return;
                }
                // The cast assumes this event always carries a MemberInAttachment; a different
                // type would throw ClassCastException here.
                MemberInAttachment memberInAttachment = (MemberInAttachment) roomEvent.getCustomAttachment();
                showGiftAnimation(memberInAttachment);
                break;
            case RoomEvent.CHARM_VALUE:
                getMvpPresenter().requestRoomCharmValue(AvRoomDataManager.get().mCurrentRoomInfo.getUid());
                showGiftAnimation(roomEvent.getGiftSendAttachment());
                break;
            case RoomEvent.USER_INFO_UPDATE:
                UpdateUserAttachment attachment2 = (UpdateUserAttachment) roomEvent.getCustomAttachment();
                getMvpPresenter().updateMicUserInfo(attachment2);
                break;
            case RoomEvent.REFRESH_HAT_GIFT:
                getMvpPresenter().refreshHatGiftInfo();
                break;
            case RoomEvent.PK_ROOM_SWITCH:
                // Leaving PK mode ends the room when the host is PKRoomActivity; any other host
                // gets an EventBus message asking it to refresh the recommend room.
                MicApiInfoManager.getInstance().stopPollingMic();
                if (getActivity() instanceof PKRoomActivity) {
                    ((PKRoomActivity) getActivity()).exitRoomAndFinish();
                } else {
                    EventBus.getDefault().post(new AppEventBusBean("tag_refresh_recommend_room_by_pk", "tag_refresh_recommend_room_by_pk"));
                }
                break;
            // PK start and end both refresh the countdown state and the ranking bar.
            case RoomEvent.PK_ACTIVE_START:
            case RoomEvent.PK_ACTIVE_END:
                getMvpPresenter().requestFindPkSwitch(roomId);
                getMvpPresenter().requestPkRoomTopInfo(roomId);
                break;
            default:
                break;
        }
    }

    private void removeManager(String account) {
        // Long.valueOf throws NumberFormatException if the account isn't numeric. Only an account
        // that is on a seat is sent a down-mic request.
        if (AvRoomDataManager.get().isOnMic(Long.valueOf(account))) {
            int micPosition = AvRoomDataManager.get().getMicPosition(Long.valueOf(account));
            long uid = Long.valueOf(account);
            getMvpPresenter().downMicroPhone(uid, micPosition, true);
        }
        // A ListIterator is used so matching managers can be removed during the loop; every entry
        // with this account is removed, not just the first.
        ListIterator<ChatRoomMember> iterator = AvRoomDataManager.get().mRoomManagerList.listIterator();
        while (iterator.hasNext()) {
            if (Objects.equals(iterator.next().getAccount(), account)) {
                iterator.remove();
            }
        }
        if (AvRoomDataManager.get().isRoomOwner(account)) {
            AvRoomDataManager.get().mRoomCreateMember = null;
        }
    }

    private void updateMicState(int position, int posState) {
        // Refreshes the layout at the event's position without an offset, then updates the bottom
        // mic button state.
        pkMicroLayout.refreshMicro(position);
        refreshMicButtons();
    }

    private void onMicDown(int position) {
        refreshBottomView();
        refreshMicButtons();
        // The layout index is one more than the event position: an event for position 0 refreshes
        // layout seat 1, and position 3 refreshes seat 4.
        pkMicroLayout.refreshMicro(position + 1);
    }

    private void onMicUp(int position) {
        refreshBottomView();
        refreshMicButtons();
        pkMicroLayout.refreshMicro(position + 1);
    }

    private void refreshBottomView() {
        // With no current room the method returns before touching the bar, even though isOnMic was
        // already computed.
        boolean isOnMic = AvRoomDataManager.get().isOnMic(currentUid);
        if (AvRoomDataManager.get().mCurrentRoomInfo == null) {
            return;
        }
        if (isOnMic) {
            bottomView.showUpMicBottom();
        } else {
            bottomView.showDownMicBottom();
        }
        bottomView.setRemoteMuteOpen(!RtcEngineManager.get().isRemoteMute);
    }

    private void upMic(final int micPosition) {
        // The flag is cleared before the up-mic request is sent for the current user on the
        // invited seat.
        AvRoomDataManager.get().mIsNeedOpenMic = false;
        getMvpPresenter().upMicroPhone(micPosition,
                String.valueOf(CoreManager2.getCore(IAuthCore.class).getCurrentUid()), true);
        // The tip is shown only while the host activity is valid; the cast assumes the host
        // extends BaseMvpActivity.
        if (ActivityStateUtil.isValid(getActivity())) {
            ((BaseMvpActivity) getActivity()).getDialogManager()
                    .showOkBigTips(getString(R.string.tip_tips),
                            getString(R.string.embrace_on_mic), true, null);
        }
    }

    @Override
    public void onMicroClick(int position) {
    }

    @Override
    public void onAvatarClick(int position, int dir) {
        getMvpPresenter().avatarClick(position, dir);
    }

    @Override
    public void onEmptySlotClick(int clickPosition, int location) {
        getMvpPresenter().microPhonePositionClick(clickPosition, location);
    }

    @Override
    public void onLockClick(int dir, int position) {
        getMvpPresenter().unLockMicroPhone(dir, position);
    }

    @Override
    public void showOwnerClickDialog(int clickPosition, RoomMicInfo roomMicInfo, int micPosition, long uid) {
        // Always four entries: invite, mute toggle, lock toggle and move here. The mute and lock
        // labels read the seat's current state, so they show the action that will happen.
        menuItems.clear();
        final PopupItem upMicItem = new PopupItem(getString(R.string.embrace_up_mic), () -> {
            inviteMic(micPosition);
        });
        final PopupItem muteItem = new PopupItem(getString(roomMicInfo.isMicMute() ? R.string.no_forbid_mic : R.string.forbid_mic), () -> {
            toggleMicMute(roomMicInfo, micPosition);
        });
        final PopupItem lockItem = new PopupItem(roomMicInfo.isMicLock() ? getString(R.string.unlock_mic) : getString(R.string.lock_mic), () -> {
            // Unlocking passes the clicked position and seat position, while locking passes the
            // seat position and the uid.
            toggleMicLock(roomMicInfo, clickPosition, micPosition, uid);
        });
        menuItems.add(upMicItem);
        menuItems.add(muteItem);
        menuItems.add(lockItem);
        final PopupItem moveItem = new PopupItem("移到此座位", () -> {
            moveToSeat(micPosition, uid);
        });
        menuItems.add(moveItem);
        dialog = new CommonDialog(mContext, null, menuItems, getString(R.string.cancel));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void inviteMic(int position) {
        RoomInviteActivity.start(getActivity(), position);
    }

    private void toggleMicMute(RoomMicInfo roomMicInfo, int clickPosition) {
        // The menu passes the seat's micPosition here, so the clickPosition parameter holds a seat
        // position; a muted seat is opened, otherwise it is closed.
        if (roomMicInfo.isMicMute()) {
            getMvpPresenter().openMicroPhone(clickPosition);
        } else {
            getMvpPresenter().closeMicroPhone(clickPosition);
        }
    }

    /**
     * 锁麦/解锁
     */
    private void toggleMicLock(RoomMicInfo roomMicInfo, int clickPosition, int micPosition, long uid) {
        if (roomMicInfo.isMicLock()) {
            getMvpPresenter().unLockMicroPhone(clickPosition, micPosition);
        } else {
            getMvpPresenter().lockMicroPhone(micPosition, uid);
        }
    }

    /**
     * 移到此座位
     */
    private void moveToSeat(int micPosition, long uid) {
        // The uid goes to the presenter as a string, with false in the third argument, where upMic
        // passes true.
        getMvpPresenter().upMicroPhone(micPosition, "" + uid, false);
    }

    @Override
    public SparseArray<PopupItem> getAvatarButtonItemList(final int micPosition, final ChatRoomMember chatRoomMember, RoomInfo roomInfo) {
        // Returns null when either argument is null, so callers must accept a null list.
        if (chatRoomMember == null || roomInfo == null) {
            return null;
        }
        // The shared SparseArray is emptied and filled again, so a list handed out earlier changes
        // too.
        avatarButtonItems.clear();

        PopupItem giftItem = AvRoomMenuFactory.createGiftItem(() -> showMemberCard(chatRoomMember));
        PopupItem forbidMicItem = AvRoomMenuFactory.createForbidMicItem(micPosition, () -> closeMic(micPosition));
        PopupItem downItem = AvRoomMenuFactory.createDownMicItem(chatRoomMember.getAccount(), chatRoomMember.getNick());
        PopupItem profileItem = AvRoomMenuFactory.createProfileItem(getContext(), chatRoomMember.getAccount());
        PopupItem selfDownMicItem = AvRoomMenuFactory.createSelfDownMicItem(chatRoomMember.getAccount());
        PopupItem unlockItem = AvRoomMenuFactory.createUnforbidMicItem(micPosition, () -> openMic(micPosition));
        PopupItem addManagerItem = AvRoomMenuFactory.createSetManagerItem(roomInfo.getUid(), chatRoomMember.getAccount());
        PopupItem removeManagerItem = AvRoomMenuFactory.createRemoveManagerItem(roomInfo.getUid(), chatRoomMember.getAccount());
        PopupItem blackItem = AvRoomMenuFactory.createBlacklistItem(getContext(), chatRoomMember.getAccount(),
                String.valueOf(roomInfo.getRoomId()), chatRoomMember.getNick());
        // A second profile entry is built from AccountUtils.convertAccount of the member's
        // account, alongside the plain-account profile.
        PopupItem jbAccountProfileItem = AvRoomMenuFactory.createProfileItem(getContext(), AccountUtils.convertAccount(chatRoomMember.getAccount()));
        PopupItem homePageItem = AvRoomMenuFactory.createHomeItem(getContext(), chatRoomMember.getAccount());
        PopupItem followItem = AvRoomMenuFactory.createFollowItem(chatRoomMember.getAccount());

        // Each item's id equals its key, giving twelve entries at keys 0, 2, 4, 5, 6, 7, 8, 10,
        // 11, 15, 16 and 17.
        giftItem.id = 0;
        avatarButtonItems.put(0, giftItem);
        forbidMicItem.id = 10;
        avatarButtonItems.put(10, forbidMicItem);
        downItem.id = 2;
        avatarButtonItems.put(2, downItem);
        profileItem.id = 4;
        avatarButtonItems.put(4, profileItem);
        selfDownMicItem.id = 5;
        avatarButtonItems.put(5, selfDownMicItem);
        unlockItem.id = 6;
        avatarButtonItems.put(6, unlockItem);
        addManagerItem.id = 7;
        avatarButtonItems.put(7, addManagerItem);
        removeManagerItem.id = 11;
        avatarButtonItems.put(11, removeManagerItem);
        blackItem.id = 8;
        avatarButtonItems.put(8, blackItem);
        jbAccountProfileItem.id = 15;
        avatarButtonItems.put(15, jbAccountProfileItem);
        homePageItem.id = 16;
        avatarButtonItems.put(16, homePageItem);
        followItem.id = 17;
        avatarButtonItems.put(17, followItem);
        return avatarButtonItems;
    }

    private void showMemberCard(ChatRoomMember chatRoomMember) {
        showMemberDialog(chatRoomMember);
    }

    private void closeMic(int micPosition) {
        getMvpPresenter().closeMicroPhone(micPosition);
    }

    private void openMic(int micPosition) {
        getMvpPresenter().openMicroPhone(micPosition);
    }

    private void showMemberDialog(ChatRoomMember chatRoomMember) {
        if (memberCardDialog != null) {
            memberCardDialog.dismiss();
            memberCardDialog = null;
        }
        memberCardDialog = new PkGiftDialog(getActivity(), chatRoomMember);
        memberCardDialog.setListener(this);
        // The dialog is created and its listener set even when the activity is finishing; it is
        // only shown when the activity isn't finishing.
        if (!getActivity().isFinishing()) {
            memberCardDialog.show();
        }
    }

    @Override
    public void showMicAvatarClickDialog(List<PopupItem> items, String account, int position) {
        // A null or empty item list shows nothing.
        if (ListUtils.isEmpty(items)) {
            return;
        }
        String currentUidStr = String.valueOf(currentUid);
        // The user's own seat opens the personal dialog at once without a follow check;
        // Long.parseLong throws on a non-numeric account.
        if (Objects.equals(currentUidStr, account)) {
            new PersonalInfoDialog(mContext, Long.parseLong(account), items).show();
            return;
        }
        FollowModel.get().isFollowed(currentUid, Long.parseLong(account))
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe((result, throwable) -> {
                    // If the follow check fails, no dialog opens for that tap.
                    if (throwable != null) {
                        return;
                    }
                    // A null result or null data counts as not followed, so a follow entry with id
                    // 17 is added at the front of the caller's list.
                    boolean isFollowed = result != null && result.getData() != null && result.getData();
                    if (!isFollowed) {
                        PopupItem followItem = AvRoomMenuFactory.createFollowItem(account);
                        followItem.id = 17;
                        items.add(0, followItem);
                    }
                    new PersonalInfoDialog(mContext, Long.parseLong(account), items).show();
                });
    }

    @Override
    public void requestCharmValueSuccess() {
        if (!isDetached() && getActivity() != null && !getActivity().isFinishing()) {
            // A charm refresh redraws the seats 3 s later through scheduleMicRefresh, and only
            // while the fragment is alive.
            scheduleMicRefresh();
        }
    }

    @Override
    public void refreshMicPosition() {
        if (!isDetached() && getActivity() != null && !getActivity().isFinishing()) {
            pkMicroLayout.refreshMicros();
        }
    }

    @Override
    public void requestRoomInfoSuccess(RoomInfo roomInfo) {
        if (roomInfo != null) {
            AvRoomDataManager.get().mCurrentRoomInfo = roomInfo;
            refreshRoomInfo();
        }
    }

    @Override
    public void requestBoxSwitchInfoSuccess(BoxInfo info) {
        if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (info != null) {
            // A null info keeps the current display; identical info skips the redraw, so the
            // 30-second poll doesn't restart animations.
            if (info.equals(boxInfo)) {
                return;
            }
            this.boxInfo = info;
        } else {
            return;
        }
        // All three box views are hidden first, then at most one is shown. Both switches on shows
        // the combined open-box animation, whatever the URLs. Only gold with a URL shows gold,
        // only diamond with a URL shows diamond, and otherwise all stay hidden.
        bannerList.clear();
        goldEggView.setVisibility(View.GONE);
        diamondEggView.setVisibility(View.GONE);
        openBoxView.setVisibility(View.GONE);
        if (info.isGoldSwitch() && info.isDiamondSwitch()) {
            SvgaUtils.playAssets(openBoxView, "open_box.svga");
            openBoxView.setVisibility(View.VISIBLE);
        } else {
            if (info.isGoldSwitch() && !TextUtils.isEmpty(info.getGold())) {
                if (info.getGold().endsWith(".gif")) {
                    Glide.with(mContext).asGif().load(info.getGold()).into(goldEggView);
                } else {
                    Glide.with(mContext).load(info.getGold()).into(goldEggView);
                }
                goldEggView.setVisibility(View.VISIBLE);
            } else if (info.isDiamondSwitch() && !TextUtils.isEmpty(info.getDiamond())) {
                SvgaUtils.playUrl(diamondEggView, info.getDiamond());
                diamondEggView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void requestPkRoomTopInfoSuccess(FindPkRankingListBean bean) {
        // Scores and ranking come straight from the bean into the progress view.
        pkProgressLayout.setRankingListData(bean);
    }

    @Override
    public void requestPkRoomTopInfoFaile(int code, String msg) {
        // On failure the bar is reset to 0 against 0.
        pkProgressLayout.setProgress(0, 0);
    }

    @Override
    public void requestFindPkSwitchSuccess(FindPkSwitchBean bean) {
        Logger.e("requestFindPkSwitchSuccess---------");
        // Checked in order: running counts down to the end, not started counts down to the start,
        // ended shows the end text, and anything else shows the unbooked text.
        if (bean.appointmentStaring()) {
            pkProgressLayout.startCountdown(bean.getTime(), " 后结束", true);
        } else if (bean.appointmentNoStar()) {
            pkProgressLayout.startCountdown(bean.willStartTime(), " 后开始", false);
        } else if (bean.appointmentEnd()) {
            pkProgressLayout.showEndState("已结束");
        } else {
            pkProgressLayout.showIdleState("未预约");
        }
    }

    @Override
    public void requestFindPkSwitchFaile(int code, String msg) {
        // On failure a zero countdown with an empty suffix is started, replacing whatever
        // countdown was shown.
        pkProgressLayout.startCountdown(0L, "", false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOnLineNum(AppEventBusBean event) {
        if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Only the online-count key updates the header; every other AppEventBusBean key, including
        // the one this fragment posts, is ignored here.
        if ("tag_polling_mic_update_online_num_bus_key".equals(event.getKey())) {
            if (tvOnlineNum != null) {
                tvOnlineNum.setText("在线 " + event.getValue());
            }
        }
    }

    private void scheduleMicRefresh() {
        // Calls that arrive while a timer is pending are dropped: charm results at t=0 s and t=1 s
        // give a single seat refresh at t=3 s.
        if (refreshDisposable == null || refreshDisposable.isDisposed()) {
            refreshDisposable = Observable.timer(3L, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .subscribe(aLong -> {
                        if (!isDetached() && getActivity() != null && !getActivity().isFinishing()) {
                            if (pkMicroLayout != null) {
                                pkMicroLayout.refreshMicros();
                            }
                        }
                    });
        }
    }

    @Override
    public void onDismiss() {
        // When the gift dialog reports a dismiss, the charge screen opens.
        ChargeActivity.start(getContext());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 200 with result 100 is handled. A missing or empty account, or a
        // missing position (read with Integer.MIN_VALUE as the default), ends the method without
        // inviting.
        if (requestCode == 200 && resultCode == 100) {
            if (data != null && data.getExtras() != null) {
                String account = data.getExtras().getString("account");
                if (TextUtils.isEmpty(account)) {
                    return;
                }
                int micPos = data.getExtras().getInt("position", Integer.MIN_VALUE);
                if (micPos == Integer.MIN_VALUE) {
                    return;
                }
                long uid = Long.valueOf(account);
                getMvpPresenter().inviteMicroPhone(uid, micPos);
            }
        }
    }

    /**
     * Member loads from message-list gift taps open the same gift dialog as the seat menu's gift
     * entry.
     */
    private ChatRoomMemberCallback giftClickListener = new ChatRoomMemberCallback() {

        @Override
        public void onMemberLoaded(ChatRoomMember member) {
            showMemberDialog(member);
        }
    };

    @Override
    public void onSendGift(GiftInfo giftInfo, long uid, int giftNum, String gift, int sendCurrencyType, int count) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null || giftInfo == null) {
            return;
        }
        // Types 0 and 1 send the same gift request and differ only in the boolean argument; type 2
        // sends a gift-box request with a fixed value of 1; any other type sends nothing.
        switch (sendCurrencyType) {
            case 0:
                GiftModel.get().sendRoomGiftByPk(
                        giftInfo.getGiftId(),
                        uid,
                        roomInfo.getUid(),
                        giftNum,
                        giftInfo.getGoldPrice(),
                        gift,
                        false,
                        count
                ).subscribe();
                break;
            case 1:
                GiftModel.get().sendRoomGiftByPk(
                        giftInfo.getGiftId(),
                        uid,
                        roomInfo.getUid(),
                        giftNum,
                        giftInfo.getGoldPrice(),
                        gift,
                        true,
                        count
                ).subscribe();
                break;
            case 2:
                GiftModel.get().sendRoomGiftBoxBypk(uid, roomInfo.getUid(),
                        roomInfo.getRoomId(), giftInfo.getContainerId(),
                        giftInfo.getGiftBoxId(), 1, giftInfo.getGoldPrice(), count).subscribe();
                break;
        }
    }

    private void refreshMicButtons() {
        if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
            // Audience role: button disabled and off. Muted: enabled and off. Otherwise: enabled
            // and on. With no current room: disabled and off.
            if (RtcEngineManager.get().isAudienceRole) {
                bottomView.setMicBtnEnable(false);
                bottomView.setMicBtnOpen(false);
            } else if (RtcEngineManager.get().isMute) {
                bottomView.setMicBtnEnable(true);
                bottomView.setMicBtnOpen(false);
            } else {
                bottomView.setMicBtnEnable(true);
                bottomView.setMicBtnOpen(true);
            }
        } else {
            bottomView.setMicBtnEnable(false);
            bottomView.setMicBtnOpen(false);
        }
    }

    /**
     * Used on a kick: each part is reset only if it exists, and music is resumed after the earlier
     * pause in onResume.
     */
    private void clearRoomViews() {
        if (messageView != null) {
            messageView.reset();
        }
        if (pkMicroLayout != null) {
            pkMicroLayout.clearMicros();
        }
        if (giftView != null) {
            giftView.release();
        }
        if (bottomController != null) {
            bottomController.resumeMusic();
        }
    }

    public boolean isShareInProgress() {
        return this.shareInProgress;
    }

    private void showGiftAnimation(GiftSendAttachment attachment) {
        if (attachment == null || isDetached()) {
            return;
        }
        if (giftView == null) {
            // A ViewStub can be inflated only once, so the inflated view is cached in giftView and
            // reused for later animations.
            giftView = (GiftV2View) giftViewStub.inflate();
        }
        giftView.handleGiftSend(attachment);
    }

    private void showGiftAnimation(MemberInAttachment attachment) {
        if (attachment == null || isDetached()) {
            return;
        }
        if (giftView == null) {
            giftView = (GiftV2View) giftViewStub.inflate();
        }
        // Shares the lazy inflation above but plays a member-entry effect instead of a gift.
        giftView.handleMemberIn(attachment);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register in initData; the gift view is released and set to null so the next
        // view starts with no leftover animation state.
        EventBus.getDefault().unregister(this);
        if (giftView != null) {
            giftView.release();
            giftView = null;
        }
    }
}
