/*
 * Acts as the home screen after login. It holds a five-position tab bar whose fragments are
 * switched by showFragment, and a draggable, rotating avatar of the current room's owner that
 * stays hidden on the recommend tab. onCreate wires the views, IM session customization, intents
 * and auto login. From then on, navigation is driven by core callbacks (login, IM login, kick-out,
 * user-info updates), by MainPresenter results delivered through the IMainView methods, and by
 * EventBus and RxBus events. mainPosition is shared state read by the avatar, popup and room-entry
 * code and kept across recreation. Every EventBus subscriber here takes AppEventBusBean, so each
 * one receives every such event and filters on its key.
 */
package com.evdeza.papa;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.microquation.linkedme.android.LinkedME;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.chatroom.ChatRoomSessionCustomization;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.actions.ImageAction;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.impl.cache.DataCacheManager;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.evdeza.papa.avroom.activity.AVRoomActivity;
import com.evdeza.papa.avroom.activity.PKRoomActivity;
import com.evdeza.papa.avroom.seedbean.BeanResultKingActivity;
import com.evdeza.papa.avroom.seedbean.BeanResultLostActivity;
import com.evdeza.papa.avroom.seedbean.BeanResultWinActivity;
import com.evdeza.papa.avroom.widget.GlobalNoticeView;
import com.evdeza.papa.base.BaseMvpActivity;
import com.evdeza.papa.common.widget.CircleImageView;
import com.evdeza.papa.common.widget.DragLayout;
import com.evdeza.papa.common.widget.dialog.DialogManager;
import com.evdeza.papa.hall.dialog.UserHeadDialog;
import com.evdeza.papa.home.fragment.HomeHallFragment;
import com.evdeza.papa.home.fragment.HomeRoomListFragment;
import com.evdeza.papa.home.fragment.MeFragment;
import com.evdeza.papa.home.fragment.RecommendRoomsFragment;
import com.evdeza.papa.libcommon.base.presenter.CreatePresenter;
import com.evdeza.papa.libcommon.rxbus.RxBus;
import com.evdeza.papa.service.DaemonService;
import com.evdeza.papa.service.RequestService;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.papa.ui.im.actions.DecorationAction;
import com.evdeza.papa.ui.im.actions.GiftAction;
import com.evdeza.papa.ui.im.avtivity.NimP2PMessageActivity;
import com.evdeza.papa.ui.im.chat.MsgViewHolderContent;
import com.evdeza.papa.ui.im.chat.MsgViewHolderGift;
import com.evdeza.papa.ui.im.chat.MsgViewHolderLottery;
import com.evdeza.papa.ui.im.chat.MsgViewHolderOnline;
import com.evdeza.papa.ui.im.chat.MsgViewHolderText;
import com.evdeza.papa.ui.im.chat.MsgViewHolderTip;
import com.evdeza.papa.ui.im.notice.NoticeMsgViewHolder;
import com.evdeza.papa.ui.im.recent.RecentListFragment;
import com.evdeza.papa.ui.login.LoginActivity;
import com.evdeza.papa.ui.setting.youthmodel.YouthModelTipsDialog;
import com.evdeza.papa.ui.user.UserInfoActivity;
import com.evdeza.papa.ui.webview.CommonWebViewActivity;
import com.evdeza.papa.ui.webview.WebViewActivity;
import com.evdeza.papa.ui.widget.LivingIconView;
import com.evdeza.papa.ui.widget.LotteryDialog;
import com.evdeza.papa.ui.widget.MainTabLayout;
import com.evdeza.papa.utils.CurrentUserUtils;
import com.evdeza.papa.utils.InputMethodFixer;
import com.evdeza.papa.utils.RoomExitHelper;
import com.evdeza.papa.utils.ToastUtils;
import com.evdeza.xchat_core.DemoCache;
import com.evdeza.xchat_core.OldHttpObserver;
import com.evdeza.xchat_core.activity.IActivityCoreClient;
import com.evdeza.xchat_core.activity.bean.LotteryInfo;
import com.evdeza.xchat_core.auth.AccountInfo;
import com.evdeza.xchat_core.auth.IAuthClient;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.response.RequestError;
import com.evdeza.xchat_core.bean.setting.YouthModelBean;
import com.evdeza.xchat_core.config.AppEventBusBean;
import com.evdeza.xchat_core.home.bean.PopupInfo;
import com.evdeza.xchat_core.home.presenter.MainPresenter;
import com.evdeza.xchat_core.home.view.IMainView;
import com.evdeza.xchat_core.im.custom.bean.CarAttachment;
import com.evdeza.xchat_core.im.custom.bean.DecorationAttachment;
import com.evdeza.xchat_core.im.custom.bean.DecorationReceivedAttachment;
import com.evdeza.xchat_core.im.custom.bean.GiftAttachment;
import com.evdeza.xchat_core.im.custom.bean.LotteryAttachment;
import com.evdeza.xchat_core.im.custom.bean.NobleAttachment;
import com.evdeza.xchat_core.im.custom.bean.NoticeAttachment;
import com.evdeza.xchat_core.im.custom.bean.OpenRoomNotiAttachment;
import com.evdeza.xchat_core.im.login.IIMLoginClient;
import com.evdeza.xchat_core.im.message.IIMMessageCore;
import com.evdeza.xchat_core.im.message.IIMMessageCoreClient;
import com.evdeza.xchat_core.linked.ILinkedCoreClient;
import com.evdeza.xchat_core.linked.LinkedInfo;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.HallChatRoomManage;
import com.evdeza.xchat_core.manager.RecommendsDataManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.manager.SeedBeanManager;
import com.evdeza.xchat_core.manager.YouthModelManager;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.user.IUserClient;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_core.utils.EvnImUIdParseUtil;
import com.evdeza.xchat_core.utils.SharedPreferenceUtils;
import com.evdeza.xchat_core.websocket.bean.msg.WinnerBean;
import com.evdeza.xchat_framework.coremanager.CoreEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.tencent.bugly.Bugly;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is both the IMainView that MainPresenter reports to and the tab-selection listener
 * for MainTabLayout.
 */
@CreatePresenter(MainPresenter.class)
public class MainActivity extends BaseMvpActivity<IMainView, MainPresenter>
        implements MainTabLayout.OnTabSelectedListener, IMainView {

    /**
     * Tab bar holding the message badge (setMsgNum) and the Me badge (setMeNum); selectTab is used
     * to switch tabs from code.
     */
    private MainTabLayout mainTabLayout;

    // 头像旋转布局
    private DragLayout avatarImageLayout;
    private CircleImageView avatarImage;
    private LivingIconView livingIconView;
    /**
     * Index of the tab last shown by showFragment. It is saved under "key_main_position",
     * loadAvatar hides the avatar while it is 0, and cancelling the recommend notice selects this
     * tab again.
     */
    private int mainPosition = 0;
    private ImageView firstGuide;
    /**
     * Kept so that tapping an avatar while the card is showing closes it instead of opening a
     * second one.
     */
    private UserHeadDialog userCardDialog;
    /**
     * Set only when the launching intent has both "url" and "type". If it stays 0, the current
     * time minus 0 always exceeds 2000 ms, so onImLoginSuccess never follows a link.
     */
    private long launchTime;
    /**
     * Makes sure the launch link is followed at most once per instance, even if IM login succeeds
     * again.
     */
    private boolean urlJumpHandled;
    /**
     * Set by onKickedOut and consumed by the next onLogout, which passes it to the login screen
     * and resets it to false.
     */
    private boolean kickedOut;

    /**
     * Registered with NimUIKit in initSessionCustomization and unregistered in onDestroy; it
     * routes avatar taps inside IM sessions.
     */
    private SessionEventListener sessionListener = new SessionEventListener() {

        @Override
        public void onAvatarClicked(Context context, IMMessage message) {
            UserInfoActivity.Companion.start(MainActivity.this, EvnImUIdParseUtil.getMessageMyPlatefromUidToLong(message));
        }

        @Override
        public void onAvatarClicked(Context context, String targetId, long userId, float x, float y) {
            if (userCardDialog != null && userCardDialog.isShowing()) {
                userCardDialog.dismiss();
                return;
            }

            long myUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
            if (myUid == userId) {
                UserInfoActivity.Companion.start(context, userId);
            } else {
                userCardDialog = null;
                userCardDialog = new UserHeadDialog(context, (int) x, (int) y, userId, targetId);
                userCardDialog.show();
            }
        }

        // Long presses on avatars do nothing.
        @Override
        public void onAvatarLongClicked(Context context, IMMessage message) {

        }
    };

    public static void start(Context context) {
        start(context, null);
    }

    /**
     * With CLEAR_TOP | SINGLE_TOP, a running instance is brought forward with the activities above
     * it cleared, and it gets the intent through onNewIntent. Copied extras such as "APP_QUIT" or
     * "url"/"type" are what handleIntent looks for.
     */
    public static void start(Context context, Intent extras) {
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (extras != null) {
            intent.putExtras(extras);
        }

        context.startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the tab index so that onCreate and onRestoreInstanceState can restore it after
        // recreation.
        outState.putInt("key_main_position", mainPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onRestoreInstanceState runs after onCreate, so onCreate also reads this key to have the
        // tab ready for loadRoomAvatar during creation.
        if (savedInstanceState != null) {
            mainPosition = savedInstanceState.getInt("key_main_position");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: setContentView must come before initViews, and the views must exist
        // before initAvatarClick, loadRoomAvatar and handleIntent run. handleIntent records
        // launchTime, which onImLoginSuccess reads later.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mainPosition = savedInstanceState.getInt("key_main_position");
        }
        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        // Stopped again in onDestroy.
        RequestService.start(this);
        setContentView(R.layout.activity_main);
        CoreManager2.getCore(IAuthCore.class).autoLogin();
        initTitleBar(getString(R.string.app_name));
        initViews();
        initAvatarClick();
        requestPermissions();
        handleIntent();
        loadRoomAvatar();
        initSessionCustomization();
        registerJumpListener();
        startStat();
    }

    private void registerJumpListener() {
        // Subscription is tied to compositeDisposable. Only the string "JUMP_RANK_BOARD_STRING"
        // reacts, selecting tab 3, which showFragment maps to the hall fragment.
        RxBus.register(String.class, compositeDisposable, s -> {
            if ("JUMP_RANK_BOARD_STRING".equals(s)) {
                if (mainTabLayout != null) {
                    mainTabLayout.selectTab(3);
                }
            }
        });
    }

    private void startStat() {
        StatService.start(this);
    }

    @Override
    protected void onRoomEvent(RoomEvent roomEvent) {
        super.onRoomEvent(roomEvent);
        // Null events and NONE are ignored. Entering a room reloads the avatar and starts the
        // daemon. Reconnection always tears down the avatar and daemon. The decoration events set
        // the Me badge to 1 or back to 0.
        if (roomEvent == null || roomEvent.getEvent() == RoomEvent.NONE) {
            return;
        }

        int event = roomEvent.getEvent();
        if (event == RoomEvent.ENTER_ROOM) {
            onRoomChanged(AvRoomDataManager.get().mCurrentRoomInfo);
        } else if (event == RoomEvent.KICK_OUT_ROOM) {
            ChatRoomKickOutEvent chatRoomKickOut = roomEvent.getReason();
            // A kick-out with no reason object, or with any reason outside the four listed, leaves
            // the avatar and daemon running.
            if (chatRoomKickOut == null) {
                return;
            }
            ChatRoomKickOutEvent.ChatRoomKickOutReason reason = chatRoomKickOut.getReason();
            if (reason == ChatRoomKickOutEvent.ChatRoomKickOutReason.BE_BLACKLISTED ||
                    reason == ChatRoomKickOutEvent.ChatRoomKickOutReason.KICK_OUT_BY_MANAGER ||
                    reason == ChatRoomKickOutEvent.ChatRoomKickOutReason.KICK_OUT_BY_CONFLICT_LOGIN ||
                    reason == ChatRoomKickOutEvent.ChatRoomKickOutReason.CHAT_ROOM_INVALID) {
                exitRoom();
            }
        } else if (event == RoomEvent.ROOM_CHAT_RECONNECTION) {
            exitRoom();
        } else if (event == RoomEvent.DECORATION_TO_EXPIRE) {
            mainTabLayout.setMeNum(1);
        } else if (event == RoomEvent.DECORATION_TO_EXPIRE_READ) {
            mainTabLayout.setMeNum(0);
        }
    }

    private void hideAvatar() {
        // Stops the rotation before hiding; the living icon animation is left as it is.
        avatarImage.clearAnimation();
        avatarImageLayout.setVisibility(View.GONE);
    }

    private void initSessionCustomization() {
        // 设置P2P自定义消息界面
        SessionCustomization p2pCustomization = new SessionCustomization();
        ArrayList<BaseAction> list = new ArrayList<>();
        list.add(new ImageAction());
        list.add(new GiftAction());
        list.add(new DecorationAction());
        p2pCustomization.actions = list;
        p2pCustomization.withSticker = true;
        NimUIKit.setCommonP2PSessionCustomization(p2pCustomization);
        NimUIKit.registerMsgItemViewHolder(OpenRoomNotiAttachment.class, MsgViewHolderOnline.class);
        /**
         * 注册自定义消息的ViewHolder
         */
        NimUIKit.registerMsgItemViewHolder(GiftAttachment.class, MsgViewHolderGift.class);
        NimUIKit.registerMsgItemViewHolder(NoticeAttachment.class, MsgViewHolderContent.class);
        NimUIKit.registerMsgItemViewHolder(LotteryAttachment.class, MsgViewHolderLottery.class);
        NimUIKit.registerMsgItemViewHolder(NobleAttachment.class, MsgViewHolderText.class);
        NimUIKit.registerMsgItemViewHolder(CarAttachment.class, MsgViewHolderText.class);
        NimUIKit.registerMsgItemViewHolder(DecorationAttachment.class, MsgViewHolderText.class);
        NimUIKit.registerMsgItemViewHolder(DecorationReceivedAttachment.class, MsgViewHolderText.class);

        NimUIKit.registerTipMsgViewHolder(MsgViewHolderTip.class);
        NimUIKit.setSessionListener(sessionListener);


        // Chat rooms get separate instances of the same three actions, and their own view holder
        // for notice attachments.
        ChatRoomSessionCustomization chatRoomCustomization = new ChatRoomSessionCustomization();
        NimUIKit.registerChatRoomMsgItemViewHolder(NoticeAttachment.class, NoticeMsgViewHolder.class);
        ArrayList<BaseAction> chatroomActions = new ArrayList<>();
        chatroomActions.add(new ImageAction());
        chatroomActions.add(new GiftAction());
        chatroomActions.add(new DecorationAction());
        chatRoomCustomization.actions = chatroomActions;
        NimUIKit.setCommonChatRoomSessionCustomization(chatRoomCustomization);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LinkedME.getInstance().setImmediate(true);
        // The living icon runs only while the avatar is visible, so it is restarted here and
        // stopped in onPause under the same check.
        if (avatarImageLayout.getVisibility() == View.VISIBLE) {
            livingIconView.startAnim();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (avatarImageLayout.getVisibility() == View.VISIBLE) {
            livingIconView.stopAnim();
        }
    }

    private void initViews() {
        mainTabLayout = (MainTabLayout) findViewById(R.id.main_tab_layout);
        avatarImageLayout = (DragLayout) findViewById(R.id.avatar_image_layout);
        avatarImage = (CircleImageView) findViewById(R.id.avatar_image);
        livingIconView = (LivingIconView) findViewById(R.id.liv_user);

        // Must run after setContentView. The Me badge starts at 1 if DemoCache holds unread
        // decoration, otherwise 0.
        livingIconView.setColor(Color.WHITE);
        mainTabLayout.setOnTabClickListener(this);
        firstGuide = findViewById(R.id.first_guide);
        firstGuide.setOnClickListener(this::onFirstGuideClick);
        mainTabLayout.setMeNum(DemoCache.getDecorationUnread() ? 1 : 0);
    }

    private void onFirstGuideClick(View view) {
        // Clearing the first-into flag keeps the guide from reappearing in
        // onCurrentUserInfoUpdate.
        DemoCache.saveFirstInto(false);
        firstGuide.setVisibility(View.GONE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is required so that handleIntent, and the later link check in
        // onImLoginSuccess, read the new intent instead of the one that first created the
        // activity.
        setIntent(intent);
        handleIntent();
    }

    // 处理来自Push/第三方的消息
    private void handleIntent() {
        // The three cases are exclusive and checked in order. Notification content opens a P2P
        // chat using the sender uid from the message's remote extension, and non-P2P notifications
        // are ignored. "APP_QUIT" logs out. "url" with "type" only timestamps the launch, because
        // the jump waits for IM login.
        Intent intent = getIntent();
        if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) { // 点击通知栏消息或者来自第三方消息打开的
            IMMessage message = (IMMessage) getIntent().getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
            switch (message.getSessionType()) {
                case P2P:
                    NimP2PMessageActivity.start(this, message.getSessionId(), String.valueOf(message.getRemoteExtension().get("uid")));
                    break;
                default:
                    break;
            }
        } else if (intent.hasExtra("APP_QUIT")) {
            onLogout();
            return;
        } else if (intent.hasExtra("url") && intent.hasExtra("type")) { // 其他第三方推送过来的
            launchTime = System.currentTimeMillis();
        }
    }

    private void initAvatarClick() {
        // The avatar starts hidden; loadAvatar or showFragment make it visible.
        avatarImageLayout.setVisibility(View.GONE);
        avatarImage.setOnClickListener(this::onAvatarClick);
    }

    private void onAvatarClick(View v) {
        // Tapping re-enters the current room by its owner uid; with no current room only a toast
        // is shown.
        RoomInfo currentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;

        if (currentRoomInfo != null) {
            AVRoomActivity.enterRoomByType(this, currentRoomInfo.getUid());
        } else {
            toast("-房间信息为空-");
        }
    }

    // 权限获取后无需额外处理
    private static void doNothing() {
    }

    private void requestPermissions() {
        // Asks for external storage read and write through the base class's checkPermission, with
        // doNothing as the callback.
        checkPermission(MainActivity::doNothing, R.string.ask_again,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
    }

    @Override
    protected int getStatusBarColorRes() {
        return R.color.theme_black;
    }

    @Override
    protected void onDestroy() {
        // Clears the static NimUIKit listeners so they no longer point at this activity, then
        // stops the service and EventBus registration started in onCreate.
        InputMethodFixer.fixInputMethodLeak(this);
        super.onDestroy();
        sessionListener = null;
        NimUIKit.setSessionListener(null);
        NimUIKit.setContactEventListener(null);
        // stop Service
        RequestService.stop(MainActivity.this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the whole task to the background instead of finishing, so this instance
        // survives and MainActivity.start can bring it back; onBackPressed does the same.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    private void startMiddleActivity() {
        Intent intent = new Intent(this, MiddleActivity.class);
        startActivity(intent);
    }

    /**
     * ******************************** 以下是云信退出、登录注销逻辑 *****************************************************
     */

    // 登录 - 登录成功的返回
    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLogin(AccountInfo accountInfo) {
        // Reports the uid to Bugly as the crash user id, opens MiddleActivity, then requests the
        // popup, whose result arrives in getPopupInfoSuccess.
        if (null != accountInfo)
            Bugly.setUserId(this, accountInfo.getUid() + "");

        startMiddleActivity();
        getMvpPresenter().getPopupInfo();
    }

    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onRequestTicketFail(String error) {
        toast(error);
    }

    // 登录 - 注销成功的返回
    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLogout() {
        // Also reached from the "APP_QUIT" intent, from a failed user-info update and from a deep
        // link received while logged out. The room is left before the login screen opens, and
        // kickedOut is read before it is cleared.
        getMvpPresenter().exitRoom();
        // 被踢下线时登录页弹窗说明在哪种设备上登录
        LoginActivity.startKickOut(MainActivity.this, kickedOut);
        kickedOut = false;
    }

    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onNeedLogin() {
        LoginActivity.start(MainActivity.this);
    }

    // IM登录成功
    @CoreEvent(coreClientClass = IIMLoginClient.class)
    public void onImLoginSuccess(LoginInfo loginInfo) {
        // Sets the IM account and builds the caches, then requests hall config, the character
        // check and youth model config, and refreshes the message badge. After that it may follow
        // a launch link, and it picks the starting tab.
        if (loginInfo != null) {
            NimUIKit.setAccount(loginInfo.getAccount());
        }
        // 云信sdk工具类
        DataCacheManager.buildDataCacheAsync();
        NimUIKit.getImageLoaderKit().buildImageCache();
        getMvpPresenter().getChatHallConfig(false);

        getMvpPresenter().getCheckCharacter();
        getMvpPresenter().requestYouthModelConfig();
        // 消息的最近会话列表
        int unreadCount = CoreManager2.getCore(IIMMessageCore.class).queryUnreadMsg();
        mainTabLayout.setMsgNum(unreadCount);

        //如果有跳转链接(启动后2秒内),则直接进行跳转
        if (!urlJumpHandled && System.currentTimeMillis() - launchTime <= 2000
                && getIntent().hasExtra("url") && getIntent().hasExtra("type")) {
            urlJumpHandled = true;
            // "type" is an int extra turned into a string; a missing type becomes "0" and matches
            // neither branch.
            String jumpLinkType = getIntent().getIntExtra("type", 0) + "";
            String jumpLinkUrl = getIntent().getStringExtra("url");

            if (jumpLinkType.equals("3")) {
                //启动网页
                Intent intent = new Intent(this, CommonWebViewActivity.class);
                intent.putExtra("url", jumpLinkUrl);
                startActivity(intent);
            } else if (jumpLinkType.equals("2")) {
                //进入房间
                AVRoomActivity.enterRoomByType(this, Long.valueOf(jumpLinkUrl));
            }
        }

        // Index 0 shows a blocking progress dialog and loads recommendations, and
        // getRecommendListSuccess then picks the tab. Indexes 1 to 4 are shown directly, and
        // anything outside 0 to 4, for example 7 or -1, falls back to tab 1.
        int mainIndex = SharedPreferenceUtils.getMainIndex();
        if (mainIndex == 0) {
            getDialogManager().showProgressDialog(MainActivity.this, getString(R.string.waiting_text), false);
            getMvpPresenter().getRecommendList(true);
        } else {
            showFragment((mainIndex > 4 || mainIndex < 0) ? 1 : mainIndex);
        }
    }

    // IM登录失败
    @CoreEvent(coreClientClass = IIMLoginClient.class)
    public void onImLoginFaith(String s) {
        // An IM login failure sends the user back to the login screen after showing the error.
        toast(s);
        LoginActivity.start(MainActivity.this);
    }

    @CoreEvent(coreClientClass = IIMLoginClient.class)
    public void onKickedOut(StatusCode statusCode) {
        toast("您已被踢下线，若非正常行为，请及时修改密码");
        // The flag is set before leaving the room so that a later onLogout can tell the login
        // screen this was a kick-out.
        kickedOut = true;
        //退出房间
        getMvpPresenter().quitUserRoom();
        RoomExitHelper.exitAndClearState();
    }

    // 更新聊天列表
    @CoreEvent(coreClientClass = IIMMessageCoreClient.class)
    public void onReceiveRecentContactChanged(List<RecentContact> messages) {
        // 消息的最近会话列表
        int unreadCount = CoreManager2.getCore(IIMMessageCore.class).queryUnreadMsg();
        mainTabLayout.setMsgNum(unreadCount);
    }

    // 需要完善资料
    @CoreEvent(coreClientClass = IUserClient.class)
    public void onNeedCompleteInfo() {
        // Closes whatever dialog the dialog manager holds before opening the profile-completion
        // screen.
        getDialogManager().dismissDialog();
        AppNavigator.startAddUserInfo(this);
    }

    // 完善资料失败
    @CoreEvent(coreClientClass = IUserClient.class)
    public void onCurrentUserInfoUpdateFail(String errorStr) {
        // A failed profile update is handled as a logout.
        onLogout();
    }

    // app登录成功后更新用户信息
    @CoreEvent(coreClientClass = IUserClient.class)
    public void onCurrentUserInfoUpdate(UserInfo info) {
        // Clears the stored third-party user info and refreshes the message badge. isRecommend is
        // saved as the main index that the next onImLoginSuccess uses to pick the starting tab.
        CoreManager2.getCore(IAuthCore.class).setThirdUserInfo(null);
        // 消息的最近会话列表
        int unreadCount = CoreManager2.getCore(IIMMessageCore.class).queryUnreadMsg();
        mainTabLayout.setMsgNum(unreadCount);

        SharedPreferenceUtils.setMainIndex(info.getIsRecommend());
        // Reads firstInto before it is cleared on the next line. The guide shows only on the first
        // entry for a user whose isRecommend is 0, so it appears at most once.
        firstGuide.setVisibility(DemoCache.firstInto() && info.getIsRecommend() == 0 ? View.VISIBLE : View.GONE);
        DemoCache.saveFirstInto(false);
    }

    // 显示抽奖弹窗
    @CoreEvent(coreClientClass = IActivityCoreClient.class)
    public void onReceiveLotteryActivity(LotteryInfo activity) {
        // Lottery activity pushed by the core is shown as a dialog.
        LotteryDialog.showDialog(this, activity);
    }


    private void loadRoomAvatar() {
        // With no current room nothing changes. Cached user info loads the avatar at once.
        // Otherwise the info is fetched, the avatar loads only if the returned URL is non-empty,
        // and failures are ignored.
        RoomInfo currentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (currentRoomInfo == null) {
            return;
        }

        UserInfo userInfo = CoreManager2.getCore(IUserCore.class).getCacheUserInfoByUid(currentRoomInfo.getUid());
        if (userInfo != null) {
            loadAvatar(userInfo.getAvatar());
        } else {
            CoreManager2.getCore(IUserCore.class).getUserInfo(currentRoomInfo.getUid() + "")
                    .subscribe(new OldHttpObserver<UserInfo>() {
                        @Override
                        public void onSuccess(UserInfo userInfo) {
                            if (userInfo != null && !TextUtils.isEmpty(userInfo.getAvatar())) {
                                MainActivity.this.loadAvatar(userInfo.getAvatar());
                            }
                        }

                        @Override
                        public void onFail(RequestError error) {

                        }
                    });
        }
    }

    private void loadAvatar(String url) {
        // Visibility follows mainPosition, so on tab 0 the image loads and animates while hidden;
        // showFragment reveals it on the next tab change.
        avatarImageLayout.clearAnimation();
        avatarImageLayout.setVisibility(mainPosition == 0 ? View.GONE : View.VISIBLE);
        livingIconView.startAnim();
        avatarImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate_anim));
        ImageLoader.loadAvatar(this, url, avatarImage);
    }

    public void onRoomChanged(RoomInfo currentRoomInfo) {
        // Called on ENTER_ROOM. The daemon started here is stopped in exitRoom and exitRecommend.
        loadRoomAvatar();

        //切换房间的时候启动守护进程
        DaemonService.start(this, currentRoomInfo);
    }

    /**
     * ******************************** 退出登录操作  *****************************************************
     */
    @CoreEvent(coreClientClass = ILinkedCoreClient.class)
    public void onLinkedInfoUpdateNotLogin() {
        // 退出登录
        onLogout();
    }

    @CoreEvent(coreClientClass = ILinkedCoreClient.class)
    public void onLinkedInfoUpdate(LinkedInfo linkedInfo) {
        // Deep links with an empty room uid are ignored; otherwise the uid is parsed as a long and
        // the room is entered.
        if (!StringUtil.isEmpty(linkedInfo.getRoomUid())) {
            // 跳转到房间界面
            AVRoomActivity.enterRoomByType(this, Long.valueOf(linkedInfo.getRoomUid()));
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onTabSelected(final int position) {
        // Tab 0 is shown directly only when a room is current and no reload is pending. If a
        // reload is pending, the user may first get a notice: cancel reselects the previous tab
        // and keeps the notice enabled, while OK reloads and persists the checkbox choice. With no
        // current room it always reloads.
        if (position == 0) {
            RoomInfo currentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
            if (currentRoomInfo != null && !AvRoomDataManager.get().shouldReloadRecommends) {
                showFragment(position);
            } else if (currentRoomInfo != null) {
                if (CurrentUserUtils.shouldNoticeIntoRecommend()) {
                    getDialogManager().showIndexNoticeDialog(getString(R.string.notice_into_recommend), getString(R.string.get_it),
                            true, new DialogManager.OkCancelDialogListener() {
                                @Override
                                public void onCancel() {
                                    mainTabLayout.selectTab(mainPosition);
                                    RecommendsDataManager.get().setShouldNoticeIntoRecommend(true);
                                }

                                @Override
                                public void onOk() {
                                    reloadRecommend();
                                    CurrentUserUtils.setShouldNoticeIntoRecommend(RecommendsDataManager.get().isShouldNoticeIntoRecommend());
                                }
                            }, MainActivity::onNoticeCheckChanged);
                } else {
                    reloadRecommend();
                }
            } else {
                reloadRecommend();
            }
        } else {
            showFragment(position);
        }
    }

    /**
     * The checkbox means "do not remind again", so it is stored inverted. It stays in
     * RecommendsDataManager until onOk copies it into CurrentUserUtils.
     */
    private static void onNoticeCheckChanged(CompoundButton buttonView, boolean isChecked) {
        RecommendsDataManager.get().setShouldNoticeIntoRecommend(!isChecked);
    }

    private void reloadRecommend() {
        // The flag is cleared first so later tab-0 selections take the direct path. loadRoomData
        // false makes getRecommendListSuccess always show tab 0.
        AvRoomDataManager.get().shouldReloadRecommends = false;
        getMvpPresenter().getRecommendList(false);
    }

    private void showFragment(int position) {
        // Every known tab fragment is hidden, and the requested one is created on first use and
        // then shown. Fragments are never removed, so their state survives tab switches. Mapping:
        // 0 recommend, 1 room list, 2 recent chats, 3 hall, 4 me. Any other position shows nothing
        // but still updates the tab and mainPosition.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        Fragment tempRecommends = fm.findFragmentByTag("RecommendsFragment");
        Fragment tempRoom = fm.findFragmentByTag("RoomFragment");
        Fragment tempRecent = fm.findFragmentByTag("RecentListFragment");
        Fragment mMeFragment = fm.findFragmentByTag(MeFragment.Companion.getFragmentTag());
        Fragment hallFragment = fm.findFragmentByTag("HomeHallFragment");
        if (tempRoom != null) {
            transaction.hide(tempRoom);
        }

        if (tempRecommends != null) {
            transaction.hide(tempRecommends);
        }

        if (tempRecent != null) {
            transaction.hide(tempRecent);
        }

        if (mMeFragment != null) {
            transaction.hide(mMeFragment);
        }

        if (hallFragment != null) {
            transaction.hide(hallFragment);
        }

        if (position == 0) {
            if (tempRecommends == null) {
                tempRecommends = new RecommendRoomsFragment();
                transaction.add(R.id.main_fragment, tempRecommends, "RecommendsFragment");
            }

            transaction.show(tempRecommends);
        } else if (position == 1) {
            if (tempRoom == null) {
                tempRoom = new HomeRoomListFragment();
                transaction.add(R.id.main_fragment, tempRoom, "RoomFragment");
            }

            transaction.show(tempRoom);
        } else if (position == 2) {
            if (tempRecent == null) {
                tempRecent = new RecentListFragment();
                transaction.add(R.id.main_fragment, tempRecent, "RecentListFragment");
            }
            transaction.show(tempRecent);
        } else if (position == 4) {
            if (mMeFragment == null) {
                mMeFragment = new MeFragment();
                transaction.add(R.id.main_fragment, mMeFragment, MeFragment.Companion.getFragmentTag());
            }
            transaction.show(mMeFragment);
        } else if (position == 3) {
            if (hallFragment == null) {
                hallFragment = HomeHallFragment.newInstance();
                transaction.add(R.id.main_fragment, hallFragment, "HomeHallFragment");
                // The forbidden-tips toast runs only when the hall fragment is first created.
                HallChatRoomManage.getInstance().toastForbiddenTips();
            }
            transaction.show(hallFragment);
        }
        // Allowing state loss lets tab switches triggered by callbacks commit after
        // onSaveInstanceState. Once destroyed, nothing is committed, but the avatar, tab and
        // mainPosition are still updated.
        if (!isDestroyed()) {
            transaction.commitAllowingStateLoss();
        }
        // The avatar shows only when a room is current and a tab other than 0 is selected.
        avatarImageLayout.setVisibility(AvRoomDataManager.get().mCurrentRoomInfo != null && position != 0 ?
                View.VISIBLE : View.GONE);
        mainTabLayout.setCurrentTab(position);
        mainPosition = position;
    }

    @Override
    public void exitRoom() {
        // Called from the presenter and from onRoomEvent; it hides the avatar and stops the daemon
        // started in onRoomChanged.
        hideAvatar();
        // 关掉守护进程
        DaemonService.stop(this);
    }

    @Override
    public void exitRecommend() {
        hideAvatar();
        // 关掉守护进程
        DaemonService.stop(this);
        // Marks recommendations for reload, so that returning to tab 0 goes through
        // onTabSelected's reload branch, and moves to tab 1.
        AvRoomDataManager.get().shouldReloadRecommends = true;
        mainTabLayout.selectTab(1);
    }

    @Override
    public void minimizeRecommend() {
        // Moves to tab 1 while leaving the avatar and daemon untouched.
        mainTabLayout.selectTab(1);
    }

    // 推荐房里的房间页（RoomMainFragment / PkRoomFragment / ChatRoomFragment）经它退出推荐房
    public MainPresenter getMainPresenter() {
        return getMvpPresenter();
    }

    /**
     * Returns the same presenter as getMainPresenter and getRecommendHelper.
     */
    public MainPresenter getRecommendRoomHelper() {
        return getMvpPresenter();
    }

    public MainPresenter getRecommendHelper() {
        return getMvpPresenter();
    }

    @Override
    public void getRecommendListSuccess(List<RoomInfo> recommends, boolean loadRoomData) {
        com.orhanobut.logger.Logger.e("getRecommendListSuccess--推荐房间刷pk房切换");
        // Once youth model is ready to open, any non-empty list is replaced by an empty one, so no
        // recommended rooms are stored.
        if (YouthModelManager.getInstance().isReadyOpenYouthModel() && recommends.size() > 0) {
            recommends = new ArrayList<>();
        }
        RecommendsDataManager.get().setRecommendRooms(recommends);
        // Example: the login path passes true, so an empty list shows tab 1 and a non-empty one
        // shows tab 0. Reloads pass false, which always shows tab 0 even with no rooms.
        int temp = (loadRoomData && (recommends == null || recommends.size() <= 0)) ? 1 : 0;
        showFragment(temp);

        RecommendRoomsFragment recommendRoomsFragment =
                (RecommendRoomsFragment) getSupportFragmentManager().findFragmentByTag("RecommendsFragment");
        if (recommendRoomsFragment != null) {
            // Resets the recommend fragment if it exists, then closes the progress dialog opened
            // in onImLoginSuccess or any other open dialog.
            recommendRoomsFragment.resetRooms();
        }
        getDialogManager().dismissDialog();
    }

    @Override
    public void getRecommendListFail() {
        // On failure the room list tab is shown, and the recommend fragment and dialog are reset
        // just as on success.
        showFragment(1);

        RecommendRoomsFragment recommendRoomsFragment =
                (RecommendRoomsFragment) getSupportFragmentManager().findFragmentByTag("RecommendsFragment");
        if (recommendRoomsFragment != null) {
            recommendRoomsFragment.resetRooms();
        }
        getDialogManager().dismissDialog();
    }

    @Override
    public void getPopupInfoSuccess(PopupInfo popupInfo) {
        // A null popup shows nothing. Listeners are reattached on each call. The cancel button and
        // a tap on the backdrop only hide the overlay, while the banner acts on the popup first.
        if (popupInfo == null) {
            return;
        }

        FrameLayout layoutPopup = (FrameLayout) findViewById(R.id.layout_popup_window);
        TextView textView = (TextView) findViewById(R.id.cancel);
        ImageView imageView = (ImageView) findViewById(R.id.banner);
        ImageLoader.loadImage(this, popupInfo.imageUrl, imageView);
        textView.setOnClickListener(v -> hidePopup(layoutPopup, v));
        layoutPopup.setOnClickListener(v -> hidePopup(layoutPopup, v));
        imageView.setOnClickListener(v -> onPopupBannerClick(popupInfo, layoutPopup, v));
        layoutPopup.setVisibility(View.VISIBLE);
    }

    private static void hidePopup(FrameLayout layoutPopup, View v) {
        layoutPopup.setVisibility(View.GONE);
    }

    private void onPopupBannerClick(PopupInfo popupInfo, FrameLayout layoutPopup, View v) {
        // Type 0 opens the URL if non-empty and type 1 enters the room if roomUid is positive.
        // Every type, including unknown ones, hides the overlay afterwards.
        switch (popupInfo.type) {
            case 0: // 跳转到页面
                if (!TextUtils.isEmpty(popupInfo.url)) {
                    WebViewActivity.start(this, popupInfo.url);
                }
                break;
            case 1: // 跳转到房间
                if (popupInfo.roomUid > 0) {
                    AVRoomActivity.enterRoomByType(this, popupInfo.roomUid);
                }
                break;
        }
        layoutPopup.setVisibility(View.GONE);
    }


    @Override
    protected void showError(String errStr) {
        super.showError(errStr);
    }


    @Override
    protected GlobalNoticeView.OnWatchViewClickListener getOnWatchViewClickListener() {
        // The watch button on global notices enters the announced room by uid.
        return roomUid -> enterRoomById(roomUid);
    }

    private void enterRoomById(long uid) {
        AVRoomActivity.enterRoomByType(this, uid);
        // Entering from the recommend tab also moves to the room list tab.
        if (mainPosition == 0) {
            showFragment(1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void seedbeanLotteryResult(AppEventBusBean value) {
        // Runs only while logged in and for "tag_seedbean_lottery". Unless the seed bean page is
        // open, the websocket client is released and closed first.
        if (!CoreManager2.getCore(IAuthCore.class).isLogin()) {
            return;
        }
        if ("tag_seedbean_lottery".equals(value.getKey())) {
            //处理中奖情况
            if (!SeedBeanManager.getInstance().isOpenSeedBeanPageing()) {
                com.evdeza.websocket.WebSocketClient.getInstance().release();
                com.evdeza.websocket.WebSocketClient.getInstance().close();
            }
            // The result screen depends on the stored lottery. When the user bet and the lottery
            // ran, they get King if the first winner's uid is theirs. Win is shown if the winner
            // list is non-empty with someone else first. Lost is shown in every other case,
            // including a missing lottery bean or an empty list.
            if (SeedBeanManager.getInstance().isBets() && SeedBeanManager.getInstance().isLottery()) {
                if (SeedBeanManager.getInstance().currentLotteryBean != null) {
                    List<WinnerBean> winnerBeanList = SeedBeanManager.getInstance().currentLotteryBean.winnerList;
                    if (winnerBeanList != null && winnerBeanList.size() > 0) {
                        WinnerBean winnerBean = winnerBeanList.get(0);
                        if (winnerBean != null && winnerBean.uid == CoreManager2.getCore(IAuthCore.class).getCurrentUid()) {
                            BeanResultKingActivity.start(this);
                        } else {
                            BeanResultWinActivity.start(this);
                        }
                    } else {
                        BeanResultLostActivity.start(this);
                    }
                } else {
                    BeanResultLostActivity.start(this);
                }
            } else {
                BeanResultLostActivity.start(this);
            }
        }
    }

    //刷新大厅房间配置信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshHallConfig(AppEventBusBean value) {
        // Unlike the IM login path, which passes false, this refresh passes true to
        // getChatHallConfig.
        if (!CoreManager2.getCore(IAuthCore.class).isLogin()) {
            return;
        }
        if ("tag_refresh_hall_room_config_bus_key".equals(value.getKey())) {
            if (getMvpPresenter() != null) {
                getMvpPresenter().getChatHallConfig(true);
            }
        }
    }

    @Override
    protected boolean isGlobalNoticeEnabled() {
        // Global notices are off while the seed bean page is open.
        return !SeedBeanManager.getInstance().isOpenSeedBeanPageing();
    }

    //请求房间信息的成功回调
    @Override
    public void requestRoomInfoSuccess(RoomInfo roomInfo) {
        // Result of requestRoomInfoToIn, which intoRoomByPk triggers. A PK room, or one with
        // infinitePkSwitch set, opens PKRoomActivity; any other room opens AVRoomActivity.
        hideLoading();
        //根据返回房间信息去加载房间
        if (roomInfo.isPkRoom() || roomInfo.infinitePkSwitch) {
            PKRoomActivity.start(context, roomInfo.getUid());
        } else {
            AVRoomActivity.launch(context, roomInfo.getUid());
        }
    }

    //请求房间信息的失败回调
    @Override
    public void requestRoomInfoFaile(int code, String msg) {
        // Hides the loading indicator and shows the server message.
        hideLoading();
        ToastUtils.show(msg);
    }

    @Override
    public void requestYouthModelConfigSuccess(final YouthModelBean youthModelBean) {
        //保存到缓存中去
        if (youthModelBean != null) {
            YouthModelManager.getInstance().saveCacheYouthConfig(youthModelBean);
            //弹框提示
            if (youthModelBean.isOk && !youthModelBean.isOpen && YouthModelManager.getInstance()
                    .isCanShowDialog(youthModelBean.start, youthModelBean.end) && isValid()) {
                new YouthModelTipsDialog(context).show();
                YouthModelManager.getInstance().updateTipsTime(System.currentTimeMillis());
            }
        }
    }

    /**
     * 根据是否是pk房切换房间类型后来刷新推荐房间列表的UI
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshPkSwitchByRecommendList(AppEventBusBean event) {
        // Leaves the current room, then reloads recommendations with loadRoomData false, so tab 0
        // is shown.
        if ("tag_refresh_recommend_room_by_pk".equals(event.getKey())) {
            getMvpPresenter().exitRoom();
            com.orhanobut.logger.Logger.e("推荐房间刷pk房切换");
            if (getMvpPresenter() != null) {
                getMvpPresenter().getRecommendList(false);
            }
        }
    }

    /**
     * 根据房间类型进入相对应的房间
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void intoRoomByPk(AppEventBusBean event) {
        // Requires login. event.value must hold a non-null Long, because the cast and unboxing
        // throw otherwise.
        if (!CoreManager2.getCore(IAuthCore.class).isLogin()) {
            return;
        }
        if ("tag_enter_room_by_room_type".equals(event.getKey())) {
            long roomUid = (Long) event.value;
            if (getMvpPresenter() != null) {
                getMvpPresenter().requestRoomInfoToIn(roomUid);
            }
        }
    }

    //青少年模式视图的更新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateYouthModel(AppEventBusBean event) {
        // event.value must be a Boolean. Turning youth model on goes through the success path with
        // an empty list, which shows an empty tab 0 and resets the fragment. Turning it off leaves
        // the room and reloads recommendations.
        if ("tag_refresh_youth_model_bus_key".equals(event.getKey())) {
            boolean isStart = (Boolean) event.value;
            if (isStart) {
                getRecommendListSuccess(new ArrayList<>(), false);
            } else {
                getMvpPresenter().exitRoom();
                com.orhanobut.logger.Logger.e("关闭青少年模式");
                if (getMvpPresenter() != null) {
                    getMvpPresenter().getRecommendList(false);
                }
            }
        }
    }

}
