/*
 * Hosts the voice-room screen for the room owner uid passed in the "ROOM_UID" extra. On create it
 * either reuses the room already held by AvRoomDataManager and shows the room fragment at once, or
 * asks the presenter for room info. The presenter then calls requestRoomInfoSuccessView, which
 * enters directly or through a password dialog, and enterRoomSuccess or one of the failure
 * callbacks ends the flow. Room events from IMNetEaseManager's observable drive kick-out handling,
 * toasts and background refreshes until DESTROY. onNewIntent and switchRoom reset the shared
 * roomUid and roomFragment state, then request another room the same way.
 */
package com.evdeza.papa.avroom.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.widget.CustomImageSpan;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.evdeza.papa.R;
import com.evdeza.papa.avroom.chatroom.ChatPasswordDialog;
import com.evdeza.papa.avroom.chatroom.OnlineNumberFragment;
import com.evdeza.papa.avroom.chatroom.RoomMainFragment;
import com.evdeza.papa.avroom.widget.GlobalNoticeView;
import com.evdeza.papa.base.BaseMvpActivity;
import com.evdeza.papa.common.widget.CircleImageView;
import com.evdeza.papa.common.widget.dialog.DialogManager;
import com.evdeza.papa.libcommon.base.presenter.CreatePresenter;
import com.evdeza.papa.service.OpenBoxService;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.papa.ui.pay.ChargeActivity;
import com.evdeza.papa.ui.user.UserInfoActivity;
import com.evdeza.papa.ui.widget.NobleOpenNoticeView;
import com.evdeza.papa.ui.widget.marqueeview.DensityUtils;
import com.evdeza.xchat_core.auth.IAuthClient;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.config.AppEventBusBean;
import com.evdeza.xchat_core.im.room.IIMRoomCoreClient;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.manager.SeedBeanManager;
import com.evdeza.xchat_core.noble.NobleUtil;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.room.presenter.AvRoomPresenter;
import com.evdeza.xchat_core.room.view.IAvRoomView;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.util.util.StringUtils;
import com.evdeza.xchat_framework.coremanager.CoreEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.functions.Consumer;

import java.net.MalformedURLException;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;

@CreatePresenter(AvRoomPresenter.class)
public class AVRoomActivity extends BaseMvpActivity<IAvRoomView, AvRoomPresenter>
        implements View.OnClickListener, IAvRoomView {

    private ViewStub offlineStub;
    private ViewStub nobleNoticeStub;
    private RelativeLayout offlineView;
    private NobleOpenNoticeView nobleOpenNoticeView;
    private CircleImageView avatarView;
    private ImageView genderIconView;
    private ImageView headWearView;
    private TextView nickView;
    private TextView roomNameView;
    private OnlineNumberFragment roomFragment;
    /**
     * Set from the presenter's room-info result or from the current room on ENTER_ROOM;
     * showOfflineView and the home-page click read it, and both skip their room-based work while
     * it is null.
     */
    private RoomInfo roomInfo;
    private ChatPasswordDialog passwordDialog;
    /**
     * Owner uid of the room this screen shows, 0 when the extra is missing; exitRoom compares it
     * with the exited room's uid and the room fragment is built from it.
     */
    private long roomUid;
    private SVGAParser svgaParser;
    private SVGAImageView svgaBackgroundView;
    /**
     * Background URL last applied by applyRoomBackground, null when none is applied, so an
     * unchanged picture is not loaded or parsed again.
     */
    private String backPicUrl;

    /**
     * Does not start this activity itself; it only posts the uid on EventBus under a tag for
     * whichever subscriber handles it, and the context argument is unused.
     */
    public static void enterRoomByType(Context context, long uid) {
        EventBus.getDefault().post(new AppEventBusBean("tag_enter_room_by_room_type", uid));
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context; a null context does
     * nothing.
     */
    public static void launch(Context context, long uid) {
        if (context != null) {
            Intent intent = new Intent(context, AVRoomActivity.class);
            intent.putExtra("ROOM_UID", uid);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        long roomUid = intent.getLongExtra("ROOM_UID", 0);
        // A repeat of the same nonzero uid keeps the current room untouched; a 0 uid never matches
        // here, so it always resets and requests info.
        if (roomUid != 0 && roomUid == this.roomUid) {
            return;
        }
        this.roomUid = roomUid;
        if (roomFragment != null) {
            // commitAllowingStateLoss keeps the removal from throwing if the activity state was
            // already saved when the new intent arrives.
            getSupportFragmentManager().beginTransaction().remove(roomFragment).commitAllowingStateLoss();
            roomFragment = null;
        }
        if (svgaBackgroundView != null) {
            svgaBackgroundView.clearAnimation();
        }
        // Unlike the first load in onCreate, this progress dialog is created with cancelable set
        // to true.
        getDialogManager().showProgressDialog(this, getString(R.string.waiting_text), true);
        requestRoomInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        roomUid = getIntent().getLongExtra("ROOM_UID", 0);
        svgaBackgroundView = (SVGAImageView) findViewById(R.id.svga_image_view_bg);
        offlineStub = (ViewStub) findViewById(R.id.vs_room_offline);
        nobleNoticeStub = (ViewStub) findViewById(R.id.vs_noble_open_notice);
        svgaParser = new SVGAParser(this);
        // bindUntilEvent(DESTROY) ends the subscription with the activity, so handleRoomEvent is
        // never called on a destroyed screen.
        IMNetEaseManager.get().getChatRoomEventObservable()
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe((Consumer<RoomEvent>) roomEvent -> {
                    handleRoomEvent(roomEvent);
                });

        // A first entry or a different room needs fresh info and a room entry; otherwise
        // AvRoomDataManager already holds this room and the fragment is shown straight away.
        if (AvRoomDataManager.get().isFirstEnterRoomOrChangeOtherRoom(roomUid)) {
            getDialogManager().showProgressDialog(this, getString(R.string.waiting_text), false);
            requestRoomInfo();
        } else {
            showRoomFragment();
        }
    }

    /**
     * Dispatches room events; a null event or NONE is ignored, and the manager add/remove toasts
     * appear only when isOwner accepts the event's account.
     */
    private void handleRoomEvent(RoomEvent roomEvent) {
        if (roomEvent == null || roomEvent.getEvent() == RoomEvent.NONE) {
            return;
        }

        switch (roomEvent.getEvent()) {
            case RoomEvent.KICK_OUT_ROOM:
                handleKickOut(roomEvent.getReason());
                break;
            case RoomEvent.ENTER_ROOM:
                logEnterRoom();
                break;
            case RoomEvent.ROOM_MANAGER_ADD:
                if (AvRoomDataManager.get().isOwner(roomEvent.getAccount())) {
                    toast(R.string.set_room_manager);
                }
                break;
            case RoomEvent.ROOM_MANAGER_REMOVE:
                if (AvRoomDataManager.get().isOwner(roomEvent.getAccount())) {
                    toast(R.string.remove_room_manager);
                }
                break;
            case RoomEvent.ROOM_INFO_UPDATE:
                // Re-reads the current room on an info update; applyRoomBackground compares URLs,
                // so an update that leaves the background unchanged reloads nothing.
                RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
                if (roomInfo != null) {
                    applyRoomBackground(roomInfo);
                }
                break;
            case RoomEvent.GIFT_OUT_OF_DATE:
                showGiftExpired();
                break;
            case RoomEvent.RECHARGE:
                showRechargeDialog();
                break;
            case RoomEvent.RTC_ENGINE_NETWORK_BAD:
                toast("当前网络不稳定，请检查网络");
                break;
            case RoomEvent.RTC_ENGINE_NETWORK_CLOSE:
                toast("当前网络异常，与服务器断开连接，请检查网络");
            default:
                break;
        }
    }

    /**
     * Dismisses the progress dialog first, then blacklisting and a manager kick toast and finish,
     * an invalid room shows the offline view in place, and any other reason finishes silently; a
     * null event changes nothing.
     */
    private void handleKickOut(ChatRoomKickOutEvent chatRoomKickOutEvent) {
        if (chatRoomKickOutEvent == null) {
            return;
        }

        ChatRoomKickOutEvent.ChatRoomKickOutReason reason = chatRoomKickOutEvent.getReason();
        getDialogManager().dismissDialog();
        if (reason == ChatRoomKickOutEvent.ChatRoomKickOutReason.BE_BLACKLISTED) {
            toast(getString(R.string.add_black_list));
            finish();
        } else if (reason == ChatRoomKickOutEvent.ChatRoomKickOutReason.CHAT_ROOM_INVALID) {
            showOfflineView();
        } else if (reason == ChatRoomKickOutEvent.ChatRoomKickOutReason.KICK_OUT_BY_MANAGER) {
            toast(getString(R.string.kick_member_by_manager));
            finish();
        } else {
            finish();
        }
    }

    private void logEnterRoom() {
        // Reads the current room and calls getRoomId on it directly, so this relies on
        // mCurrentRoomInfo being set when ENTER_ROOM is posted.
        roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        Logger.i("进入房间成功：" + roomInfo.getRoomId());
        dismissProgress();
    }

    /**
     * Does nothing while there is no current room; otherwise the background is applied and a
     * RoomMainFragment for roomUid replaces main_container with a plain commit.
     */
    private void showRoomFragment() {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null) {
            applyRoomBackground(roomInfo);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            roomFragment = RoomMainFragment.newInstance(roomUid);
            if (roomFragment != null) {
                transaction.replace(R.id.main_container, roomFragment).commit();
            }
        }
    }

    /**
     * When the room is null or its picture differs from backPicUrl, the running animation stops
     * and backPicUrl clears. Example: switching from picture a to b stops a, then loads b.
     * Receiving a again while it is shown skips both steps.
     */
    private void applyRoomBackground(RoomInfo roomInfo) {
        if (roomInfo == null || !TextUtils.equals(roomInfo.getBackPic(), backPicUrl)) {
            svgaBackgroundView.stopAnimation();
            backPicUrl = null;
        }
        if (roomInfo != null && !StringUtils.isBlank(roomInfo.getBackPic())) {
            // Type 2 is loaded as an image by ImageLoader and type 4 is parsed as SVGA from the
            // URL; any other type leaves the view stopped with nothing new loaded.
            int resourceType = NobleUtil.getResourceType(roomInfo.getBackPic());
            if (resourceType == 2 && !roomInfo.getBackPic().equals(backPicUrl)) {
                // backPicUrl is recorded before loading, so a second call with the same URL while
                // a load is still in progress does not start another.
                backPicUrl = roomInfo.getBackPic();
                ImageLoader.loadBackground(this, backPicUrl, svgaBackgroundView);
                svgaBackgroundView.setBackgroundColor(Color.WHITE);
            } else if (resourceType == 4 && !roomInfo.getBackPic().equals(backPicUrl)) {
                backPicUrl = roomInfo.getBackPic();
                try {
                    // The parse completes asynchronously; onComplete installs the drawable and
                    // starts it, while onError leaves the view as it is.
                    svgaParser.parse(new URL(backPicUrl), new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(SVGAVideoEntity videoItem) {
                            SVGADrawable svgaDrawable = new SVGADrawable(videoItem);
                            svgaBackgroundView.setImageDrawable(svgaDrawable);
                            svgaBackgroundView.startAnimation();
                            svgaBackgroundView.setBackgroundColor(Color.WHITE);
                        }

                        @Override
                        public void onError() {

                        }
                    });
                } catch (MalformedURLException e) {
                    // A malformed URL is only logged; backPicUrl already holds it, so the same URL
                    // is not tried again until the background changes.
                    e.printStackTrace();
                }
            }
        }
    }

    private void showOfflineView() {
        // Needs a known room to fill in the owner's details; without one the activity simply
        // finishes, and in both cases the current room data is released afterwards.
        if (roomInfo != null) {
            if (offlineView == null) {
                // The stub inflates only once; later calls reuse the views kept in the fields and
                // just make the layout visible again.
                offlineView = (RelativeLayout) offlineStub.inflate();
                headWearView = (ImageView) offlineView.findViewById(R.id.iv_head_wear);
                avatarView = (CircleImageView) offlineView.findViewById(R.id.avatar);
                genderIconView = (ImageView) offlineView.findViewById(R.id.gender_icon);
                nickView = (TextView) offlineView.findViewById(R.id.nick);
                roomNameView = (TextView) offlineView.findViewById(R.id.room_name);
            }
            offlineView.setVisibility(View.VISIBLE);
            offlineView.findViewById(R.id.home_page_btn).setOnClickListener(this);
            offlineView.findViewById(R.id.back_btn).setOnClickListener(this);
            offlineView.findViewById(2131820804).setOnClickListener(this);
            roomNameView.setText(roomInfo.getTitle());
            // Owner details come only from the user cache; a cache miss passes null and
            // showOwnerInfo shows the default avatar.
            showOwnerInfo(CoreManager2.getCore(IUserCore.class).getCacheUserInfoByUid(roomInfo.getUid()));
        } else {
            finish();
        }
        AvRoomDataManager.get().release();
    }

    /**
     * Returns early until the offline views exist. A noble badge adds a leading space that an 18dp
     * image span then covers; example: nick "Ann" with a badge becomes " Ann" with the span over
     * index 0 to 1. Gender 1 gets the man icon, and any other value the female icon.
     */
    private void showOwnerInfo(UserInfo userInfo) {
        if (genderIconView == null || avatarView == null || nickView == null) {
            return;
        }
        if (userInfo != null) {
            ImageLoader.loadAvatarBackground(this, userInfo.getAvatar(), genderIconView);
            ImageLoader.loadAvatar(this, userInfo.getAvatar(), avatarView);
            // 贵族勋章
            Drawable baronDrawable = null;
            if (userInfo.getNobleInfo() != null) {
                baronDrawable = NobleUtil.getDrawable(this, userInfo.getNobleInfo().getBadge());
                NobleUtil.loadResource(userInfo.getNobleInfo().getHeadWear(), headWearView);
            }

            String nick = (baronDrawable == null ? "" : " ") + userInfo.getNick();
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(nick);
            if (baronDrawable != null) {
                baronDrawable.setBounds(0, 0, DensityUtils.dip2px(this, 18), DensityUtils.dip2px(this, 18));
                spannableStringBuilder.setSpan(new CustomImageSpan(baronDrawable), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            Drawable drawable = ContextCompat.getDrawable(this, userInfo.getGender() == 1
                    ? R.drawable.icon_man : R.drawable.icon_female);
            nickView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            nickView.setText(spannableStringBuilder);
        } else {
            avatarView.setImageResource(R.drawable.default_user_head);
        }
    }

    /**
     * The presenter takes the uid as a string; its answer arrives through
     * requestRoomInfoSuccessView or requestRoomInfoFailView.
     */
    private void requestRoomInfo() {
        getMvpPresenter().requestRoomInfoFromService(String.valueOf(roomUid));
    }

    @CoreEvent(clientType = IIMRoomCoreClient.class)
    public void onUpdateMyRoomRoleFail() {
        toast("操作太频繁，请30秒后再试");
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    /**
     * Does nothing once the activity is invalid, and finishes instead when the base class's
     * shouldFinish is set.
     */
    private void showPasswordDialog(RoomInfo roomInfo) {
        if (!isValid()) {
            return;
        }
        if (shouldFinish) {
            finish();
            return;
        }
        passwordDialog = ChatPasswordDialog.newInstance(getString(R.string.input_pwd), getString(R.string.ok),
                getString(R.string.cancel));
        if (getSupportFragmentManager() == null) {
            return;
        }
        passwordDialog.show(getSupportFragmentManager(), "pwdDialog");
        passwordDialog.setListener(new ChatPasswordDialog.DialogCallback() {
            @Override
            public void onConfirm(String s) {
                if (TextUtils.isEmpty(s)) {
                    toast("请输入房间密码");
                    return;
                }
                getDialogManager().showProgressDialog(AVRoomActivity.this, getString(R.string.waiting_text),
                        false);
                getMvpPresenter().userRoomIn(roomInfo, s);
            }

            @Override
            public void onCancel() {
                passwordDialog.dismiss();
                finish();
            }
        });
    }


    @Override
    public void onBackPressed() {

        if (nobleOpenNoticeView != null && nobleOpenNoticeView.getVisibility() == View.VISIBLE) {
            nobleOpenNoticeView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void exitRoom(RoomInfo mRoomInfo) {
        if (OpenBoxService.isRunning) {
            OpenBoxService.stop(this);
        }
        if (mRoomInfo == null) {
            return;
        }
        if (mRoomInfo.getUid() != roomUid) {
            return;
        }
        finish();
    }

    @Override
    public void onRoomOnlineNumberSuccess(int count) {
        if (roomFragment != null)
            roomFragment.setOnlineNumber(count);
    }

    private void showGiftExpired() {
        toast("该礼物已过期");
    }

    /**
     * OK opens ChargeActivity while this room screen stays open behind it.
     */
    public void showRechargeDialog() {
        getDialogManager().showOkCancelDialog("余额不足，是否充值", true, new DialogManager
                .AbsOkDialogListener() {
            @Override
            public void onOk() {
                ChargeActivity.start(AVRoomActivity.this);
            }
        });
    }

    public void leaveRoom() {
        // The presenter's exit runs before finish, so the room is left before the screen goes
        // away.
        getMvpPresenter().exitRoom();
        finish();
    }

    @Override
    protected void onDestroy() {
        getDialogManager().dismissDialog();
        // The password dialog is dismissed here only while it is still attached and the activity
        // is not finishing.
        if (passwordDialog != null && passwordDialog.isAdded() && !isFinishing()) {
            passwordDialog.dismiss();
            passwordDialog = null;
        }
        if (svgaBackgroundView.isAnimating()) {
            svgaBackgroundView.clearAnimation();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // The back button and the view with the numeric id both finish; the home-page button opens
        // the owner's profile and finishes, but only when roomInfo is known.
        switch (view.getId()) {
            case R.id.back_btn:
            case 2131820804:
                finish();
                break;
            case R.id.home_page_btn:
                if (roomInfo != null) {
                    UserInfoActivity.Companion.start(this, roomInfo.getUid());
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void requestRoomInfoSuccessView(RoomInfo mRoomInfo) {
        if (mRoomInfo == null) return;
        this.roomInfo = mRoomInfo;
        if (mRoomInfo.hasPassword && !mRoomInfo.manager) {
            if (isFinishing()) return;
            showPasswordDialog(mRoomInfo);
        } else {
            if (AvRoomDataManager.get().isFirstEnterRoomOrChangeOtherRoom
                    (mRoomInfo.getUid())) {
                getMvpPresenter().userRoomIn(mRoomInfo, "");
            }
        }
    }

    @Override
    public void requestRoomInfoFailView(String message) {
        getDialogManager().dismissDialog();
        toast(message);
        finish();
    }

    @Override
    public void enterRoomSuccess() {
        dismissProgress();
        showRoomFragment();
        getMvpPresenter().getNormalChatMember();
        getMvpPresenter().reportRecommend(roomUid, CoreManager2.getCore(IAuthCore.class).getCurrentUid(), 2);
        AvRoomDataManager.get().shouldReloadRecommends = true;
    }

    @Override
    public void enterRoomFail(int code, String error) {
        dismissProgress();
        AvRoomDataManager.get().release();
        toast(error);
        finish();
    }

    @Override
    public void showFinishRoomView() {
        dismissProgress();
        showOfflineView();
    }

    @Override
    public void showBlackEnterRoomView() {
        dismissProgress();
        AvRoomDataManager.get().release();
        toast(getString(R.string.add_black_list));
        finish();
    }

    /**
     * Closes both the progress dialog and the password dialog, which is how a successful or failed
     * password entry removes the prompt.
     */
    private void dismissProgress() {
        getDialogManager().dismissDialog();
        if (passwordDialog != null) {
            passwordDialog.dismiss();
        }
    }

    @CoreEvent(clientType = IAuthClient.class)
    public void onLogout() {
        AvRoomDataManager.get().release();
        finish();
    }

    @Override
    protected GlobalNoticeView.OnWatchViewClickListener createRoomSwitchListener() {
        return this::switchRoom;
    }

    /**
     * Switches only while a current room exists and the uid differs from it, then resets the
     * fragment and background like onNewIntent before requesting info.
     */
    private void switchRoom(long uid) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null && roomInfo.getUid() != uid) {
            roomUid = uid;
            if (roomFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(roomFragment).commitAllowingStateLoss();
                roomFragment = null;
            }
            svgaBackgroundView.clearAnimation();
            getDialogManager().showProgressDialog(this, getString(R.string.waiting_text), true);
            requestRoomInfo();
        }
    }

    @Override
    public void onGetActionDialogError(String message) {
    }

    @Override
    protected boolean shouldShowSeedBeanPage() {
        // The seed-bean page is shown only while SeedBeanManager reports it is not already open.
        return !SeedBeanManager.getInstance().isOpenSeedBeanPageing();
    }
}
