/*
 * Runs the top bar of a live room screen and hosts the room's game content as a child fragment.
 * newInstance stores the room uid and the recommend-tab flag in the arguments, and onCreate2 reads
 * the flag back. initViews and bindListeners look up and wire the bar's views. initiate registers
 * on the event bus, adds the child fragment and subscribes to the chat room event stream.
 * handleRoomEvent then routes each event either to a title refresh or to a gift view that is
 * inflated on first use. Room state is read from the AvRoomDataManager singleton at each use, and
 * the subscription and gift view are released in onDestroyView or releaseResources.
 */
package com.evdeza.papa.avroom.chatroom;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.string.StringUtil;
import com.evdeza.papa.AppNavigator;
import com.evdeza.papa.MainActivity;
import com.evdeza.papa.R;
import com.evdeza.papa.avroom.activity.AVRoomActivity;
import com.evdeza.papa.avroom.activity.RoomSettingActivity;
import com.evdeza.papa.avroom.adapter.ContributeAdapter;
import com.evdeza.papa.avroom.widget.GiftV2View;
import com.evdeza.papa.base.BaseMvpActivity;
import com.evdeza.papa.common.widget.dialog.DialogManager;
import com.evdeza.papa.libcommon.widget.PopupItem;
import com.evdeza.papa.ui.widget.ShareDialog;
import com.evdeza.papa.utils.RegexUtils;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.config.AppEventBusBean;
import com.evdeza.xchat_core.gift.GiftModel;
import com.evdeza.xchat_core.im.custom.bean.GiftSendAttachment;
import com.evdeza.xchat_core.im.custom.bean.MemberInAttachment;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.MicApiInfoManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.room.IRoomCoreClient;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.share.IShareCore;
import com.evdeza.xchat_core.share.IShareCoreClient;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聊天室主界面 页面
 */
public class RoomMainFragment extends OnlineNumberFragment implements View.OnClickListener, ShareDialog.OnShareListener {

    /**
     * Keys for the argument bundle written by the newInstance factories.
     */
    private static final String ROOM_UID = "ROOM_UID";
    private static final String ENTER_FROM_RECOMMENT_TAB = "enterFromRecommendTab";

    private TextView titleView;
    private ImageView moreView;
    private ImageView shareView;
    private TextView roomIdView;
    private TextView onlineNumView;
    private ImageView backView;
    private TextView contributesView;// 贡献徽标
    private LinearLayout contributesLayout;
    private RecyclerView contributeList;//贡献列表
    /**
     * Subscription to the chat room event stream; at most one is held, because initiate disposes
     * any earlier one before subscribing.
     */
    private Disposable disposable = null;
    private AppCompatImageView goodNumberView;
    private ImageView giftCloseView;
    /**
     * Inflated from giftStub on the first gift or member-enter event, so it is null until such an
     * event arrives and again after onDestroyView releases it.
     */
    private GiftV2View giftView;
    private ContributeAdapter contributeAdapter;
    private ViewStub giftStub;

    private UserInfo roomOwner;
    /**
     * When true, the back button is hidden, the child fragment gets a bottom bar, and the menu's
     * minimize and exit items switch to the MainActivity versions.
     */
    private boolean enterFromRecommend;
    /**
     * Set when a share starts and cleared by each of the three share result callbacks; the host
     * reads it through isSharing.
     */
    private boolean sharing = false;
    private AvRoomGameFragment contentFragment;

    public static RoomMainFragment newInstance(long roomUid) {
        RoomMainFragment chatRoomMainFragment = new RoomMainFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(ROOM_UID, roomUid);
        chatRoomMainFragment.setArguments(bundle);
        return chatRoomMainFragment;
    }

    /**
     * Same as the one-argument factory, plus the flag that onCreate2 reads into
     * enterFromRecommend.
     */
    public static RoomMainFragment newInstance(long roomUid, boolean enterFromRecommendTab) {
        RoomMainFragment chatRoomMainFragment = new RoomMainFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(ROOM_UID, roomUid);
        bundle.putBoolean(ENTER_FROM_RECOMMENT_TAB, enterFromRecommendTab);
        chatRoomMainFragment.setArguments(bundle);
        return chatRoomMainFragment;
    }

    @Override
    protected void onCreate2(Bundle savedInstanceState) {
        super.onCreate2(savedInstanceState);
        // The flag comes from the arguments that newInstance set; without them it keeps its default
        // of false.
        if (getArguments() != null) {
            enterFromRecommend = getArguments().getBoolean(ENTER_FROM_RECOMMENT_TAB, false);
        }
    }

    @Override
    public void initViews() {
        titleView = (TextView) rootView.findViewById(R.id.room_title);
        moreView = (ImageView) rootView.findViewById(R.id.room_more);
        shareView = (ImageView) rootView.findViewById(R.id.room_share);
        roomIdView = (TextView) rootView.findViewById(R.id.room_id);
        onlineNumView = (TextView) rootView.findViewById(R.id.tv_online_num);
        backView = (ImageView) rootView.findViewById(R.id.room_back);
        giftStub = (ViewStub) rootView.findViewById(R.id.vs_gift_view);
        contributesView = (TextView) rootView.findViewById(R.id.tv_contributes);
        contributesLayout = (LinearLayout) rootView.findViewById(R.id.ll_contributes);
        contributeList = (RecyclerView) rootView.findViewById(R.id.contribute_list);
        goodNumberView = (AppCompatImageView) rootView.findViewById(R.id.iv_good_number);
        giftCloseView = (ImageView) rootView.findViewById(R.id.iv_close_gift);
        backView.setVisibility(enterFromRecommend ? View.GONE : View.VISIBLE);
        contributeAdapter = new ContributeAdapter();
        // Vertical, non-reversed list of top contributors, filled by onRoomGetTopThree.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        contributeList.setLayoutManager(layoutManager);
        contributeList.setAdapter(contributeAdapter);
    }

    @Override
    public void bindListeners() {
        moreView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        onlineNumView.setOnClickListener(this);
        contributesView.setOnClickListener(this);
        contributesLayout.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    @Override
    public void initiate() {
        // Paired with the unregister in onDestroyView; registering the same subscriber twice makes
        // the event bus throw.
        EventBus.getDefault().register(this);
        contentFragment = new AvRoomGameFragment();
        // Passes the recommend-tab flag on as the child fragment's bottom-bar setting.
        contentFragment.setHasBottomBar(enterFromRecommend);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.layout_content, contentFragment)
                .commit();
        if (!AvRoomDataManager.get().haveSelfChange && AvRoomDataManager.get().mCurrentRoomInfo != null) { // 如果没有被用户操作动画开关
            AvRoomDataManager.get().mIsNeedGiftEffect = AvRoomDataManager.get().mCurrentRoomInfo.isHasAnimationEffect();
        } // 默认显示礼物特效
        GiftModel.get().updateGiftNotifyList();
        // Disposes any earlier subscription first, so events are not handled twice if initiate
        // runs again.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        disposable = IMNetEaseManager.get().getChatRoomEventObservable()
                .subscribe(roomEvent -> handleRoomEvent(roomEvent));
    }

    /**
     * Info updates refresh the bar only while the fragment is resumed. Member-enter and gift
     * events go to the gift view, and each path checks that the fragment is not detached. Other
     * event codes fall through and are ignored.
     */
    private void handleRoomEvent(RoomEvent roomEvent) throws Exception {
        if (roomEvent == null) {
            return;
        }
        switch (roomEvent.getEvent()) {
            case RoomEvent.ROOM_INFO_UPDATE://房间基础信息更新
                // A paused fragment skips this update; onResume calls refreshRoomInfo and catches
                // up.
                if (!isResumed()) {
                    return;
                }
                refreshRoomInfo();
                break;
            case RoomEvent.PLAY_CAR_EFFECT://有人进入房间
                if (isDetached()) {
                    return;
                }
                showMemberEnter((MemberInAttachment) roomEvent.getCustomAttachment());
                break;
            case RoomEvent.GIFT_SEND_ANIMATION://有人送礼物
                showGiftEffect(roomEvent.getGiftSendAttachment());
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshRoomInfo();
    }

    /**
     * Fills the pretty-number badge, id, online count and close-gift icon from the current room.
     * The badge is hidden when refreshRoomInfo found no owner, and the method returns early while
     * there is no current room.
     */
    private void updateRoomInfoViews() {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }
        //房主是否有靓号
        if (roomOwner != null) {
            goodNumberView.setVisibility(roomOwner.isHasPrettyPapaNo() ? View.VISIBLE : View.GONE);
        } else {
            goodNumberView.setVisibility(View.GONE);
        }
        // For papaNo 12345 and onlineNum 8, this shows "ID:12345" and "在线:8".
        roomIdView.setText("ID:" + roomInfo.papaNo);
        onlineNumView.setText("在线:" + roomInfo.onlineNum);
        // The close-gift icon is shown exactly when the room has animation effects turned off.
        giftCloseView.setVisibility(roomInfo.isHasAnimationEffect() ? View.GONE : View.VISIBLE);
    }

    /**
     * Without a current room nothing changes. Otherwise it updates the gift-effect flag, owner,
     * title and lock icon, then calls updateRoomInfoViews for the rest of the bar.
     */
    public void refreshRoomInfo() {
        RoomInfo curRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (curRoomInfo != null) {
            // Unless the user has toggled effects, the gift-effect flag follows the room's setting
            // on every refresh.
            if (!AvRoomDataManager.get().haveSelfChange) {
                AvRoomDataManager.get().mIsNeedGiftEffect = AvRoomDataManager.get().mCurrentRoomInfo.isHasAnimationEffect();
            }
            // Looked up in the user cache; if the cache returns null, updateRoomInfoViews hides
            // the pretty-number badge.
            roomOwner = CoreManager2.getCore(IUserCore.class).getCacheUserInfoByUid(curRoomInfo.getUid());
            titleView.setText(RegexUtils.replaceInvisible(curRoomInfo.getTitle()));
            // A non-empty room password puts the lock icon at the title's right end. Otherwise the
            // icon is cleared, since a room that drops its password must lose the icon set on an
            // earlier refresh.
            if (!StringUtil.isEmpty(curRoomInfo.getRoomPwd())) {
                Drawable drawable = getResources().getDrawable(R.drawable.icon_room_lock);
                titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            } else {
                titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            updateRoomInfoViews();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.room_more:
                showMoreMenu();
                break;
            case R.id.room_share:
                showShareDialog();
                break;
            case R.id.tv_online_num:
                AppNavigator.startUserOnline(context);
                break;
            case R.id.tv_contributes:
            // The plain badge and the contributor row open the same list; onRoomGetTopThree shows
            // only one of them at a time.
            case R.id.ll_contributes:
                AppNavigator.startContributeList(context);
                break;
            case R.id.room_back:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    private void showShareDialog() {
        ShareDialog shareDialog = new ShareDialog(getActivity());
        shareDialog.setOnShareListener(this);
        shareDialog.show();
    }

    /**
     * Room settings come first, and only for the owner or an admin. Minimize and exit follow,
     * using the MainActivity variants when entered from the recommend tab and the AVRoomActivity
     * variants otherwise. The menu appears only if the host activity's dialog manager is not null.
     */
    private void showMoreMenu() {
        List<PopupItem> popupItems = new ArrayList<>();
        PopupItem PpopupItemOpenRoom = new PopupItem("最小化",
                () -> finishActivity());
        PopupItem PpopupItemCloseRoom = new PopupItem("退出房间",
                () -> exitRoom());
        PopupItem PpopupItemSettings = new PopupItem("房间设置",
                () -> openRoomSettings());
        // The current uid is turned into a string because isRoomOwner takes the uid in that form.
        String uid = String.valueOf(CoreManager2.getCore(IAuthCore.class).getCurrentUid());
        PopupItem itemMin = new PopupItem("最小化",
                () -> minimizeRecommend2());
        PopupItem itemExit = new PopupItem("退出房间",
                () -> exitRecommend2());
        //房主和管理员才显示房间设置
        if (AvRoomDataManager.get().isRoomOwner(uid) || AvRoomDataManager.get().isRoomAdmin()) {
            popupItems.add(PpopupItemSettings);
        }
        popupItems.add(enterFromRecommend ? itemMin : PpopupItemOpenRoom);
        popupItems.add(enterFromRecommend ? itemExit : PpopupItemCloseRoom);
        DialogManager dialogManager = ((BaseMvpActivity) getActivity()).getDialogManager();
        if (dialogManager != null) {
            dialogManager.showCommonPopupDialog(popupItems, "取消");
        }
    }

    /**
     * 最小化
     */
    private void finishActivity() {
        getActivity().finish();
    }

    /**
     * 退出房间
     */
    private void exitRoom() {
        ((AVRoomActivity) getActivity()).leaveRoom();
    }

    /**
     * 房间设置
     */
    private void openRoomSettings() {
        RoomSettingActivity.start(getContext(), AvRoomDataManager.get().mCurrentRoomInfo);
    }

    /**
     * This helper and exitRecommend2 cast the host to MainActivity; showMoreMenu offers them only
     * when enterFromRecommend is true.
     */
    private void minimizeRecommend2() {
        ((MainActivity) getActivity()).minimizeRecommend();
    }

    private void exitRecommend2() {
        // Mic polling is stopped before the recommend room is exited.
        MicApiInfoManager.getInstance().stopPollingMic();
        ((MainActivity) getActivity()).getRecommendRoomHelper().exitRecommend();
    }

    @Override
    public void onShare(int type) {
        // Shares the current room on the channel type chosen in the share dialog. sharing stays
        // true until one of the share callbacks clears it, and nothing happens when there is no
        // current room.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null) {
            sharing = true;
            CoreManager2.getCore(IShareCore.class).shareRoom(
                    getActivity(),
                    type,
                    roomInfo.getUid(),
                    roomInfo.getTitle()
            );
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes initiate by unregistering from the event bus, releasing and dropping the gift
        // view, and disposing the room event subscription. Events that arrive later therefore no
        // longer reach the destroyed views.
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (giftView != null) {
            giftView.release();
            giftView = null;
        }
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to the child game fragment created in initiate.
        contentFragment.onActivityResult(requestCode, resultCode, data);
    }

    private void showGiftEffect(GiftSendAttachment attachment) {
        if (attachment == null || isDetached()) {
            return;
        }
        // A ViewStub can be inflated only once, so the inflated view is kept in giftView and
        // shared with showMemberEnter.
        if (giftView == null) {
            giftView = (GiftV2View) giftStub.inflate();
        }
        giftView.handleGiftSend(attachment);
    }

    private void showMemberEnter(MemberInAttachment attachment) {
        if (attachment == null || isDetached()) {
            return;
        }
        if (giftView == null) {
            giftView = (GiftV2View) giftStub.inflate();
        }
        giftView.handleMemberIn(attachment);
    }

    /**
     * Share results, marked as IShareCoreClient events. Each of the three callbacks clears
     * sharing; success and failure show a toast, and cancel dismisses the dialog manager's current
     * dialog.
     */
    @CoreEvent(clientType = IShareCoreClient.class)
    public void onShareRoom() {
        sharing = false;
        showToast("分享成功");
    }

    @CoreEvent(clientType = IShareCoreClient.class)
    public void onShareRoomFail() {
        sharing = false;
        showToast("分享失败，请重试");
    }

    @CoreEvent(clientType = IShareCoreClient.class)
    public void onShareRoomCancel() {
        sharing = false;
        getDialogManager().dismissDialog();
    }

    /**
     * When the top contributors cannot be loaded, the plain badge takes the contributor row's
     * place.
     */
    @CoreEvent(clientType = IRoomCoreClient.class)
    public void onRoomGetTopThreeFail() {
        contributesLayout.setVisibility(View.GONE);
        contributesView.setVisibility(View.VISIBLE);
    }

    @CoreEvent(clientType = IRoomCoreClient.class)
    public void onRoomGetTopThree(List<UserInfo> contributeUser) {
        // A non-empty list shows the contributor row and hides the badge; a null or empty list
        // falls back to the badge, as on failure.
        if (contributeUser != null && contributeUser.size() > 0) {
            if (contributeAdapter != null) {
                contributeAdapter.setData(contributeUser);
            }
            contributesLayout.setVisibility(View.VISIBLE);
            contributesView.setVisibility(View.GONE);
        } else {
            contributesLayout.setVisibility(View.GONE);
            contributesView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Delivered on the main thread, and skipped once the fragment is detached or its activity is
     * finishing. Only the matching key is handled: a value of 12 shows "在线 12", with a space where
     * updateRoomInfoViews uses a colon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOnLineNum(AppEventBusBean bus) {
        if (isDetached() || getActivity() == null || getActivity().isFinishing())
            return;
        if ("tag_polling_mic_update_online_num_bus_key".equals(bus.getKey())) {
            if (onlineNumView != null) {
                onlineNumView.setText("在线 " + bus.getValue());
            }
        }
    }

    @Override
    protected boolean isPageCached() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_chatroom_game_main;
    }

    /**
     * Lets the host check whether a share started by onShare has not yet reported a result.
     */
    public boolean isSharing() {
        return sharing;
    }

    /**
     * 释放订阅和礼物特效视图
     */
    public void releaseResources() {
        // Also releases the child fragment's subscriptions. Unlike onDestroyView, it keeps the
        // event bus registration and leaves giftView set after release.
        if (contentFragment != null) {
            contentFragment.releaseDisposables();
        }
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        if (giftView != null) {
            giftView.release();
        }
    }
}
