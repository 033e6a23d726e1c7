/*
 * Hosts a PK room screen for the room uid passed in the "ROOM_UID" extra. It asks PkRoomPresenter
 * for the room info and shows a password dialog when one is needed. It then enters the room and
 * places PkRoomFragment over a background that is either an image or an SVGA animation. Room
 * events from IMNetEaseManager, subscribed until DESTROY, drive toasts, kick-out handling and
 * background refreshes, while the presenter reports results back through the IPkRoomView
 * callbacks. The AvRoomDataManager singleton's mCurrentRoomInfo is the shared room state; it is
 * released on entry failure, blacklisting, the offline view and logout.
 */
package com.evdeza.papa.avroom.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import com.evdeza.papa.avroom.chatroom.PkRoomFragment;
import com.evdeza.papa.avroom.widget.GlobalNoticeView;
import com.evdeza.papa.base.BaseMvpActivity;
import com.evdeza.papa.common.widget.CircleImageView;
import com.evdeza.papa.common.widget.dialog.DialogManager;
import com.evdeza.papa.libcommon.base.presenter.CreatePresenter;
import com.evdeza.papa.service.OpenBoxService;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.papa.ui.pay.ChargeActivity;
import com.evdeza.papa.ui.widget.marqueeview.DensityUtils;
import com.evdeza.xchat_core.auth.IAuthClient;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.im.room.IIMRoomCoreClient;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.manager.SeedBeanManager;
import com.evdeza.xchat_core.noble.NobleUtil;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.room.presenter.PkRoomPresenter;
import com.evdeza.xchat_core.room.view.IPkRoomView;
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

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Implements IPkRoomView so the presenter can call back into this screen, and View.OnClickListener
 * for the buttons on the offline view.
 */
@CreatePresenter(presenterClass = PkRoomPresenter.class)
public class PKRoomActivity extends BaseMvpActivity<IPkRoomView, PkRoomPresenter> implements View.OnClickListener, IPkRoomView {
    /**
     * Uid of the room shown; it is 0 when the extra is absent. onNewIntent and switchRoom change
     * it before calling requestRoomInfo, which sends it as a string.
     */
    private long roomUid;
    private PkRoomFragment pkRoomFragment;
    /**
     * Shows both kinds of background: static images through ImageLoader and SVGA animations
     * through svgaParser.
     */
    private SVGAImageView backgroundSvgaView;
    private SVGAParser svgaParser;
    /**
     * URL of the background currently loaded, used by loadBackground to skip reloading the same
     * picture; null while nothing is loaded.
     */
    private String backPicUrl;
    /**
     * Logged-in user's uid, compared with the room's uid to decide whether the password dialog is
     * skipped.
     */
    private long currentUid;
    private ChatPasswordDialog pwdDialog;
    /**
     * Inflated at most once by showOfflineView; roomOfflineView and the views below stay null
     * until then, which showUserInfo checks for.
     */
    private ViewStub roomOfflineStub;
    /**
     * Last room info from the presenter or from handleEnterRoom; showOfflineView and the home
     * button act only when it is non-null.
     */
    private RoomInfo roomInfo;
    private RelativeLayout roomOfflineView;
    private CircleImageView avatarView;
    private ImageView badgeView, headWearView;
    private TextView nickView;
    private TextView roomNameView;

    /**
     * A null context is ignored. FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity
     * start this screen.
     */
    public static void start(Context context, long roomUid) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, PKRoomActivity.class);
        intent.putExtra("ROOM_UID", roomUid);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // If the new uid is non-zero and equals the room already shown, nothing changes. For
        // example, while room 1001 is shown, an intent for 1001 returns here and an intent for
        // 2002 reloads everything. A uid of 0 always goes on to reload.
        long uid = intent.getLongExtra("ROOM_UID", 0);
        if (uid != 0 && uid == roomUid)
            return;
        // Re-read so the password check in requestRoomInfoSuccessView compares against the current
        // login.
        currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        roomUid = uid;
        if (pkRoomFragment != null) {
            // commitAllowingStateLoss is used because onNewIntent can run after the state has been
            // saved, where a plain commit would throw.
            getSupportFragmentManager().beginTransaction()
                    .remove(pkRoomFragment)
                    .commitAllowingStateLoss();
            pkRoomFragment = null;
        }
        if (backgroundSvgaView != null) {
            backgroundSvgaView.clearAnimation();
        }
        getDialogManager().showProgressDialog(this, getString(R.string.waiting_text), true);
        requestRoomInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be looked up before initRoom, because initRoom can reach loadBackground,
        // which uses backgroundSvgaView.
        setContentView(R.layout.activity_pk_room);
        // Keeps the screen on while the room is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        roomUid = getIntent().getLongExtra("ROOM_UID", 0);
        currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        backgroundSvgaView = findViewById(R.id.svga_image_view_bg);
        roomOfflineStub = findViewById(R.id.vs_room_offline);
        initRoom();
    }

    private void initRoom() {
        // The parser must exist before any loadBackground call, since a type 4 background is
        // parsed with it.
        svgaParser = new SVGAParser(this);
        IMNetEaseManager.get().getChatRoomEventObservable()
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(roomEvent -> handleRoomEvent(roomEvent));
        // 判断是否已经在房间里面
        if (AvRoomDataManager.get().isFirstEnterRoomOrChangeOtherRoom(roomUid)) {
            // When AvRoomDataManager reports a first entry or a change of room, the room info is
            // fetched; otherwise the room data is already held and the fragment is shown at once.
            getDialogManager().showProgressDialog(this, getString(R.string.waiting_text), false);
            requestRoomInfo();
        } else {
            showPkFragment();
        }

    }

    private void handleRoomEvent(RoomEvent roomEvent) {
        // Null events and NONE events are ignored. Any event type not listed below falls through
        // to default and does nothing.
        if (roomEvent == null || roomEvent.getEvent() == RoomEvent.NONE) {
            return;
        }
        switch (roomEvent.getEvent()) {
            case RoomEvent.ENTER_ROOM:
                handleEnterRoom();
                break;
            case RoomEvent.KICK_OUT_ROOM:
                handleKickOut(roomEvent.getReason());
                break;
            case RoomEvent.ROOM_MANAGER_ADD:
            case RoomEvent.ROOM_MANAGER_REMOVE:
                // The manager toasts appear only when the event's account is the owner according
                // to AvRoomDataManager.isOwner.
                if (AvRoomDataManager.get().isOwner(roomEvent.getAccount())) {
                    if (roomEvent.getEvent() == RoomEvent.ROOM_MANAGER_ADD) {
                        toast(R.string.set_room_manager);
                    } else if (roomEvent.getEvent() == RoomEvent.ROOM_MANAGER_REMOVE) {
                        toast(R.string.remove_room_manager);
                    }
                }
                break;
            case RoomEvent.GIFT_OUT_OF_DATE:
                showGiftExpired();
                break;
            case RoomEvent.RTC_ENGINE_NETWORK_BAD:
                showToast("当前网络不稳定，请检查网络");
                break;
            case RoomEvent.RTC_ENGINE_NETWORK_CLOSE:
                showToast("当前网络异常，与服务器断开连接，请检查网络");
                break;
            case RoomEvent.RECHARGE:
                showRechargeDialog();
                break;
            case RoomEvent.ROOM_INFO_UPDATE:
                // Reloads the background from the shared room info; loadBackground does nothing
                // more if the URL is unchanged.
                RoomInfo notifyRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
                if (notifyRoomInfo != null) {
                    loadBackground(notifyRoomInfo);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Blacklisting and a manager kick show a toast and close the screen, an invalid room keeps the
     * screen and shows the offline view, and any other reason just closes.
     */
    private void handleKickOut(ChatRoomKickOutEvent event) {
        if (null == event) return;
        ChatRoomKickOutEvent.ChatRoomKickOutReason reason = event.getReason();
        // 关闭dialog
        getDialogManager().dismissDialog();
        if (reason == ChatRoomKickOutEvent.ChatRoomKickOutReason.BE_BLACKLISTED) {
            showToast(getString(R.string.add_black_list));
            finish();
        } else if (reason == ChatRoomKickOutEvent.ChatRoomKickOutReason.CHAT_ROOM_INVALID) {
            showOfflineView();
        } else if (reason == ChatRoomKickOutEvent.ChatRoomKickOutReason.KICK_OUT_BY_MANAGER) {
            showToast(getString(R.string.kick_member_by_manager));
            finish();
        } else {
            finish();
        }
    }

    /**
     * Copies the shared room info into roomInfo so that a later showOfflineView has data, then
     * closes the progress and password dialogs.
     */
    private void handleEnterRoom() {
        roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        Logger.i("进入房间成功：" + roomInfo.getRoomId());
        // 关闭dialog
        dismissAllDialogs();
    }

    /**
     * Does nothing while mCurrentRoomInfo is null. It reuses an existing fragment instance,
     * creates one for the room's uid otherwise, and swaps it into main_container.
     */
    private void showPkFragment() {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null) {
            loadBackground(roomInfo);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (pkRoomFragment == null || !(pkRoomFragment instanceof PkRoomFragment)) {
                Logger.e("PKRoomActivity---添加---PKRoomFragment");
                pkRoomFragment = PkRoomFragment.newInstance(roomInfo.getUid(), false);
            }
            fragmentTransaction.replace(R.id.main_container, pkRoomFragment).commit();
        }

    }

    private void loadBackground(RoomInfo roomInfo) {
        // The old animation stops first when the background changes, so a room without a
        // background still stops the previous one.
        if (roomInfo == null || !TextUtils.equals(roomInfo.getBackPic(), backPicUrl)) {
            // Example: with backPicUrl "a.svga" and a new "b.png" of type 2, the animation stops,
            // backPicUrl becomes null, and b.png is then loaded and stored. If "a.svga" comes
            // again, neither this step nor either load branch runs.
            backgroundSvgaView.stopAnimation();
            backPicUrl = null;
        }
        if (roomInfo == null || StringUtils.isBlank(roomInfo.getBackPic())) {
            return;
        }
        // View.setForeground only exists from API 23, so older devices get no dark overlay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(this, R.color.black_transparent_18));
            backgroundSvgaView.setForeground(colorDrawable);
        }
        // Type 2 is handed to ImageLoader and type 4 to the SVGA parser; for any other type
        // nothing loads and backPicUrl stays null.
        int type = NobleUtil.getResourceType(roomInfo.getBackPic());
        if (type == 2 && !roomInfo.getBackPic().equals(backPicUrl)) {
            // The URL is recorded before loading, so a repeat call with the same URL does not
            // start another load.
            backPicUrl = roomInfo.getBackPic();
            ImageLoader.loadImage(this, backPicUrl, backgroundSvgaView);
        } else if (type == 4 && !roomInfo.getBackPic().equals(backPicUrl)) {
            backPicUrl = roomInfo.getBackPic();
            try {
                // Parsing is asynchronous. On completion the result is wrapped in an SVGADrawable
                // and the animation starts; onError leaves the view as it is.
                svgaParser.parse(new URL(backPicUrl), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        backgroundSvgaView.setImageDrawable(drawable);
                        backgroundSvgaView.startAnimation();
                    }

                    @Override
                    public void onError() {

                    }
                });
            } catch (MalformedURLException e) {
                // A malformed URL is only logged, and backPicUrl keeps the value set above.
                e.printStackTrace();
            }
        }
    }

    private void showOfflineView() {
        // Without room info there is nothing to show, so the screen closes; the room data is
        // released in both branches.
        if (roomInfo != null) {
            if (roomOfflineView == null) {
                roomOfflineView = (RelativeLayout) roomOfflineStub.inflate();
                headWearView = roomOfflineView.findViewById(R.id.iv_head_wear);
                avatarView = roomOfflineView.findViewById(R.id.avatar);
                badgeView = roomOfflineView.findViewById(R.id.badge);
                nickView = roomOfflineView.findViewById(R.id.nick);
                roomNameView = roomOfflineView.findViewById(R.id.room_name);
            }
            roomOfflineView.setVisibility(View.VISIBLE);
            // The listeners are set on every call, so showing the view again keeps the buttons
            // working.
            roomOfflineView.findViewById(R.id.home_page_btn).setOnClickListener(this);
            roomOfflineView.findViewById(R.id.back_btn).setOnClickListener(this);
            roomOfflineView.findViewById(R.id.close).setOnClickListener(this);
            roomNameView.setText(roomInfo.getTitle());
            // The owner's details come from the user cache; a null result makes showUserInfo fall
            // back to the default avatar.
            showUserInfo(CoreManager2.getCore(IUserCore.class).getCacheUserInfoByUid(roomInfo.getUid()));
        } else {
            finish();
        }
        //释放房间内存数据
        AvRoomDataManager.get().release();
    }

    private void showUserInfo(UserInfo userInfo) {
        // Returns when the offline view has not been inflated, since these views are only found
        // there.
        if (badgeView == null || avatarView == null || nickView == null)
            return;
        if (userInfo != null) {
            ImageLoader.loadAvatarBackground(this, userInfo.getAvatar(), badgeView);
            ImageLoader.loadAvatar(this, userInfo.getAvatar(), avatarView);
            Drawable badge = null;
            if (userInfo.getNobleInfo() != null) {
                badge = NobleUtil.getDrawable(this, userInfo.getNobleInfo().getBadge());
                NobleUtil.loadResource(userInfo.getNobleInfo().getHeadWear(), headWearView);
            }
            //昵称
            String nick = (badge == null ? "" : " ") + userInfo.getNick();
            SpannableStringBuilder ssb = new SpannableStringBuilder(nick);
            if (badge != null) {
                badge.setBounds(0, 0
                        , DensityUtils.dpToPx(this, 18.0F)
                        , DensityUtils.dpToPx(this, 18.0F));
                CustomImageSpan badgeSpan = new CustomImageSpan(badge);
                ssb.setSpan(badgeSpan, 0, 1
                        , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            Drawable gender = ContextCompat.getDrawable(this
                    , (userInfo.getGender() == 1 ? R.drawable.icon_man : R.drawable.icon_female));
            nickView.setCompoundDrawablesWithIntrinsicBounds(null, null, gender, null);
            nickView.setText(ssb);
        } else {
            avatarView.setImageResource(R.drawable.default_user_head);
        }

    }

    @Override
    public void onRoomOnlineNumberSuccess(int onlineNumber) {
        //房间在线人数
    }

    private void requestRoomInfo() {
        // The presenter answers through requestRoomInfoSuccessView or requestRoomInfoFailView.
        getMvpPresenter().requestRoomInfoFromService(String.valueOf(roomUid));
    }

    /**
     * Called for IIMRoomCoreClient events when changing the user's own room role fails.
     */
    @CoreEvent(coreClientClass = IIMRoomCoreClient.class)
    public void onUpdateMyRoomRoleFail() {
        showToast("操作太频繁，请30秒后再试");
    }

    private void checkPasswordAndEnter(final RoomInfo roomInfo) {
        // Stops if the activity is no longer valid, and closes it if it has already been
        // destroyed, before any dialog is shown.
        if (!checkActivityValid()) return;
        if (destroyed) {
            finish();
            return;
        }
        pwdDialog = ChatPasswordDialog.newInstance(getString(R.string.input_pwd), getString(R.string.ok), getString(R.string.cancel));
        if (getSupportFragmentManager() == null) return;
        pwdDialog.show(getSupportFragmentManager(), "pwdDialog");
        pwdDialog.setListener(new ChatPasswordDialog.DialogCallback() {
            @Override
            public void onConfirm(String pwd) {
                // An empty password keeps the dialog open with a toast. A non-empty one shows
                // progress and enters the room with it.
                if (TextUtils.isEmpty(pwd)) {
                    showToast("请输入房间密码");
                    return;
                }
                getDialogManager().showProgressDialog(PKRoomActivity.this, getString(R.string.waiting_text), false);
                getMvpPresenter().userRoomIn(roomInfo, pwd);

            }

            @Override
            public void onCancel() {
                // Cancelling the password prompt also leaves the screen, since the room cannot be
                // entered without it.
                pwdDialog.dismiss();
                finish();
            }
        });
    }

    @Override
    public void exitRoom(RoomInfo roomInfo) {
        // Stops OpenBoxService if it is running, and closes the screen only when the room that was
        // left is the one shown here.
        if (OpenBoxService.isRunning) {
            OpenBoxService.stop(this);
        }
        if (roomInfo != null && roomInfo.getUid() == roomUid) {
            finish();
        }
    }

    private void showGiftExpired() {
        showToast("该礼物已过期");
    }

    public void showRechargeDialog() {
        // Choosing OK opens ChargeActivity, and this screen stays open behind it.
        getDialogManager().showOkCancelDialog("余额不足，是否充值", true,
                new DialogManager.AbsOkDialogListener() {
                    @Override
                    public void onOk() {
                        ChargeActivity.start(PKRoomActivity.this);
                    }
                });
    }

    /**
     * 退出房间，并关闭页面
     */
    public void exitRoomAndFinish() {
        getMvpPresenter().exitRoom();
        finish();
    }

    @Override
    protected void onDestroy() {
        getDialogManager().dismissDialog();
        // The password dialog is dismissed here only while it is added and the activity is not
        // finishing.
        if (pwdDialog != null && pwdDialog.isAdded() && !isFinishing()) {
            pwdDialog.dismiss();
            pwdDialog = null;
        }
        if (backgroundSvgaView.isAnimating()) {
            backgroundSvgaView.clearAnimation();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
            case R.id.close:
                finish();
                break;
            case R.id.home_page_btn:
                // The home button closes the screen only when room info has been loaded.
                if (roomInfo != null)
                    finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void requestRoomInfoSuccessView(RoomInfo roomInfo) {
        // A null result is ignored. A blacklisted user goes through enterRoomFail with code 400,
        // which releases the room data and closes.
        if (roomInfo == null) {
            return;
        }
        this.roomInfo = roomInfo;
        if (roomInfo.isRoomBlackState()) {
            enterRoomFail(400, "您已被管理员拉黑");
            return;
        }
        // The password is skipped for a manager and for a user whose uid equals the room uid.
        if (roomInfo.hasPassword
                && currentUid != roomInfo.getUid()
                && !roomInfo.manager) {
            // Avoids showing the password dialog on a screen that is already closing.
            if (isFinishing()) {
                return;
            }
            checkPasswordAndEnter(roomInfo);
        } else {
            // Enters without a password only on a first entry or a change of room; otherwise
            // nothing more happens here.
            if (AvRoomDataManager.get().isFirstEnterRoomOrChangeOtherRoom(roomInfo.getUid())) {
                getMvpPresenter().userRoomIn(roomInfo, "");
            }
        }
    }

    @Override
    public void requestRoomInfoFailView(String error) {
        // Any failure to load room info shows the error and closes the screen.
        getDialogManager().dismissDialog();
        showToast(error);
        finish();
    }

    @Override
    public void enterRoomSuccess() {
        // 关闭dialog
        dismissAllDialogs();
        showPkFragment();
        // 获取房间人员
        getMvpPresenter().getNormalChatMember();
        getMvpPresenter().reportRecommend(roomUid, CoreManager2.getCore(IAuthCore.class).getCurrentUid(), 2);
        AvRoomDataManager.get().shouldReloadRecommends = true;
    }

    @Override
    public void enterRoomFail(int code, String error) {
        // 关闭dialog
        dismissAllDialogs();
        AvRoomDataManager.get().release();
        showToast(error);
        finish();
    }

    @Override
    public void showFinishRoomView() {
        // 关闭dialog
        dismissAllDialogs();
        showOfflineView();
    }

    @Override
    public void showBlackEnterRoomView() {
        // 关闭dialog
        dismissAllDialogs();
        AvRoomDataManager.get().release();
        showToast(getString(R.string.add_black_list));
        finish();
    }

    /**
     * Closes both the progress dialog and the password dialog, if one was created.
     */
    private void dismissAllDialogs() {
        getDialogManager().dismissDialog();

        if (pwdDialog != null) {
            pwdDialog.dismiss();
        }
    }

    /**
     * Called on logout: releases the room data and closes the screen.
     */
    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLogout() {
        //释放房间内存数据
        AvRoomDataManager.get().release();
        finish();
    }

    @Override
    protected int getDefaultLayoutId() {
        return -1;
    }

    @Override
    protected boolean allowSeedBeanPaging() {
        return !SeedBeanManager.getInstance().isOpenSeedBeanPageing();
    }

    @Override
    protected GlobalNoticeView.OnWatchViewClickListener createTimeListener() {
        return uid -> switchRoom(uid);
    }

    /**
     * Runs only when room info is held and the uid differs; for example, in room 1001 a click for
     * 2002 reloads, while 1001 or no room info does nothing. Unlike onNewIntent it does not
     * re-read currentUid.
     */
    private void switchRoom(long roomUid) {
        RoomInfo currentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (currentRoomInfo != null && currentRoomInfo.getUid() != roomUid) {
            this.roomUid = roomUid;
            if (pkRoomFragment != null) {
                getSupportFragmentManager().beginTransaction()
                        .remove(pkRoomFragment)
                        .commitAllowingStateLoss();
                pkRoomFragment = null;
            }
            backgroundSvgaView.clearAnimation();
            getDialogManager().showProgressDialog(this, getString(R.string.waiting_text), true);
            requestRoomInfo();
        }
    }

}
