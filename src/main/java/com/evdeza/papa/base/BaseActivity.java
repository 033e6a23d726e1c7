/*
 * Base activity that app screens extend: it wraps every content view in a frame with a global
 * notice banner, sets up the window and title bar, and routes chat-room events, platform broadcast
 * messages, RxBus loading signals, key presses and permission results to the right handler.
 * onCreate starts the chat-room subscription and broadcast observer, and onDestroy disposes and
 * unregisters them, so subclasses must call through to both. Lifecycle flags (mIsStop, isResume)
 * decide which events get a reaction; only broadcasts arriving while resumed feed a queue of
 * all-server gift dialogs. Status fragments for loading, reload, no-data and network error all go
 * into one status_layout container under a shared tag.
 */
package com.evdeza.papa.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.BroadcastMessage;
import com.evdeza.papa.R;
import com.evdeza.papa.avroom.widget.GlobalNoticeView;
import com.evdeza.papa.common.LoadingStatusFragment;
import com.evdeza.papa.common.NetworkErrorStatusFragment;
import com.evdeza.papa.common.NoDataStatusFragment;
import com.evdeza.papa.common.ReloadStatusFragment;
import com.evdeza.papa.common.permission.PermissionActivity;
import com.evdeza.papa.common.permission.PermissionHelper;
import com.evdeza.papa.common.widget.StatusLayout;
import com.evdeza.papa.common.widget.dialog.DialogManager;
import com.evdeza.papa.common.widget.dialog.LoginPopupDialog;
import com.evdeza.papa.libcommon.rxbus.RxBus;
import com.evdeza.papa.reciever.ConnectiveChangedReceiver;
import com.evdeza.papa.ui.pay.ChargeActivity;
import com.evdeza.papa.ui.widget.TitleToolbar;
import com.evdeza.papa.ui.widget.allservice.GiftDialog;
import com.evdeza.papa.ui.widget.BasicGiftDialog;
import com.evdeza.papa.ui.widget.MidLevelGiftDialog;
import com.evdeza.papa.ui.widget.TopLevelGiftDialog;
import com.evdeza.papa.ui.widget.NoticeDialog;
import com.evdeza.papa.utils.DesUtils;
import com.evdeza.papa.utils.StatusBarUtil;
import com.evdeza.papa.utils.AppContext;
import com.evdeza.xchat_core.bean.BaseProtocol;
import com.evdeza.xchat_core.im.custom.bean.DecorationReceivedAttachment;
import com.evdeza.xchat_core.im.custom.bean.UpdateUserAttachment;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.manager.UserInfoCacheManager;
import com.evdeza.xchat_core.market.model.ShoppingModel;
import com.evdeza.xchat_core.noble.AllServiceGiftProtocol;
import com.evdeza.xchat_core.statistic.StatisticManager;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.evdeza.xchat_framework.util.util.AccountUtils;
import com.evdeza.xchat_framework.util.util.ActivityStateUtil;
import com.evdeza.xchat_framework.util.util.KeyboardUtil;
import com.evdeza.xchat_framework.util.util.NetworkUtil2;
import com.evdeza.xchat_framework.util.util.ToastUtils;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Abstract base for the app's screens. It listens for permission results from PermissionHelper and
 * for connectivity changes from ConnectiveChangedReceiver.
 */
public abstract class BaseActivity extends UI implements PermissionHelper.PermissionResultListener,
        ConnectiveChangedReceiver.ConnectivityListener {

    /**
     * Request code passed to PermissionHelper.requestPermissions; the answer comes back through
     * onRequestPermissionsResult.
     */
    protected static final int RC_PERM = 123;
    /**
     * One tag shared by every status fragment, so each show call replaces the previous one and
     * hideStatus can find whichever is current.
     */
    private static final String STATUS_TAG = "STATUS_TAG";
    protected TitleToolbar mToolBar;

    /**
     * Created in onCreate before the chat-room subscription is added to it; disposed and set to
     * null in onDestroy.
     */
    protected CompositeDisposable mCompositeDisposable;

    /**
     * Dialog showing the head of giftList; its dismiss listener moves the queue forward.
     */
    private Dialog giftDialog;
    private NoticeDialog mNoticeDialog;
    /**
     * 全服礼物显示队列
     */
    private volatile LinkedList<AllServiceGiftProtocol.DataBean> giftList;
    /**
     * Created lazily once, so onDestroy unregisters the same instance that onCreate registered.
     */
    private BroadcastObserver broadcastObserver;

    /**
     * True between onResume and onPause; gift broadcasts that arrive while it is false are
     * dropped.
     */
    private boolean isResume;

    /**
     * Exists only if setContentView ran while showGlobalNotice() returned true, which is why every
     * use checks for null.
     */
    private GlobalNoticeView mGlobalNoticeView;

    /**
     * Used by the decoration dialog to put on the received item.
     */
    private ShoppingModel model = new ShoppingModel();

    /**
     * Set in onStop and cleared in onResume; while it is true, ROOM_BOX and GLOBAL_NOTICE events
     * are ignored.
     */
    private boolean mIsStop = false;
    /**
     * Created on first use and reused by later showLoginDialog calls.
     */
    private LoginPopupDialog mLoginDialog;

    /**
     * Subclasses return false to leave the notice banner out. It is read inside setContentView, so
     * the answer must be ready before content is set.
     */
    protected boolean showGlobalNotice() {
        return true;
    }

    /**
     * When true, onCreate calls setStatusBar and initTitleBar() turns on immersive mode on API 19
     * and above.
     */
    protected boolean needSteepStateBar() {
        return true;
    }

    protected boolean shouldConfigStatusBar() {
        return true;
    }

    /**
     * No-op by default; subclasses override it.
     */
    protected void updateBottomBar(boolean show) {

    }

    /**
     * Drawable resource applied as the window background in onCreate; return 0 or less to keep the
     * theme's background.
     */
    protected int setBgColor() {
        return R.drawable.shape_transition;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before the chat-room subscription below is added to it.
        mCompositeDisposable = new CompositeDisposable();
        if (setBgColor() > 0) {
            this.getWindow().setBackgroundDrawableResource(setBgColor());
        }
        if (needSteepStateBar()) {
            setStatusBar();
        }

        // Every subclass is locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Paired with CoreManager2.unregister at the end of onDestroy.
        CoreManager2.register(this);
        registerNimBroadcastMessage(true);
         // Every live BaseActivity subscribes, including ones further down the task stack. Null
         // events are skipped before dispatch.
         mCompositeDisposable.add(IMNetEaseManager.get().getChatRoomEventObservable()
                .subscribe(roomEvent -> {
                    if (roomEvent == null)
                        return;
                    onReceiveChatRoomEvent(roomEvent);
                }));
    }

    /**
     * The decoration dialog is shown only by instances whose class matches the foreground
     * activity, so covered screens of other classes stay silent. This check runs before the
     * mIsStop check, so it does not depend on the stop state.
     */
    protected void onReceiveChatRoomEvent(RoomEvent roomEvent) {

        if (AppContext.getCurrentActivity().getClass().equals(getClass())) {
            if (roomEvent.getEvent() == RoomEvent.DECORATION_RECEIVED) {
                final DecorationReceivedAttachment attachment = (DecorationReceivedAttachment) roomEvent.getCustomAttachment();
                showDecorationReceivedDialog(attachment);
            }
        }

        if (mIsStop) { // 页面已经不可见时不响应
            return;
        }

        // Both handled events just start the banner; any other event is ignored here.
        switch (roomEvent.getEvent()) {
            case RoomEvent.ROOM_BOX:
                showGlobalOpenBoxNotice();
                break;
            case RoomEvent.GLOBAL_NOTICE:
                showGlobalNotification();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when the activity has no banner.
     */
    private void showGlobalOpenBoxNotice() {
        if (mGlobalNoticeView != null) {
            mGlobalNoticeView.start();
        }
    }

    private void showGlobalNotification() {
        if (mGlobalNoticeView != null) {
            mGlobalNoticeView.start();
        }
    }

    /**
     * Builds the title from the sender's nick, the item name and a car or headwear label. For
     * example, nick "A", item "X" and isCar() true give "获得 A 送的 X 座驾". OK puts the item on
     * through useDecoration.
     */
    private void showDecorationReceivedDialog(final DecorationReceivedAttachment attachment) {
        if (attachment == null) {
            return;
        }
        // Uses a fresh DialogManager rather than the shared one from getDialogManager.
        DialogManager dialogManager = new DialogManager(this);
        StringBuilder builder = new StringBuilder();
        builder.append("获得 ")
                .append(attachment.nick).append(" 送的 ")
                .append(attachment.propName)
                .append(attachment.isCar() ? " 座驾" : " 头饰");
        dialogManager.showConfirmDialog(
                builder.toString(),
                "赶紧换上装扮试试看吧~",
                true,
                new DialogManager.OkCancelDialogListener() {
                    @Override
                    public void onOk() {
                        // On success the returned UserInfo is written to the cache and announced
                        // through noticeUserInfoUpdate.
                        model.useDecoration(attachment.propId)
                                .subscribe(info -> {
                                    updateUserInfoAndNotify(info);
                                });
                    }

                    private void updateUserInfoAndNotify(UserInfo info) throws Exception {
                        // 更新本地缓存
                        UserInfoCacheManager.getInstance()
                                .updateUserInfo(info);
                        // 通知ui刷新
                        UpdateUserAttachment attachment = new UpdateUserAttachment(35, 351);
                        attachment.userInfo = info;
                        IMNetEaseManager.get().noticeUserInfoUpdate(attachment);
                    }

                    @Override
                    public void onCancel() {

                    }
                }, R.string.use_now);
    }

    /**
     * 接受全局公告和全服礼物
     */
    private void registerNimBroadcastMessage(boolean register) {
        // Created lazily so the register and unregister calls share one instance.
        if (broadcastObserver == null) {
            broadcastObserver = new BroadcastObserver(this);
        }
        // The flag chooses between adding (true) and removing (false) the observer.
        NIMSDK.getMsgServiceObserve().observeBroadcastMessage(broadcastObserver, register);
    }

    /**
     * 页面是否处于有效状态（未结束、未销毁）
     *
     * @return true/false
     */
    protected boolean isValid() {
        // False once finish() has been called or the activity is destroyed.
        return !(isFinishing() || isDestroyed());
    }

    /**
     * Resolves the string resource and delegates to the CharSequence overload.
     */
    public void initToolBar(int resId) {
        initToolBar(getString(resId));
    }

    /**
     * Does nothing if the layout has no R.id.toolbar. The back arrow goes to onLeftClickListener,
     * which calls finish() by default.
     */
    public void initToolBar(CharSequence title) {
        mToolBar = (TitleToolbar) findViewById(R.id.toolbar);
        if (mToolBar != null) {
            mToolBar.setCenterTitle(title);
            mToolBar.setNavigationIcon(R.drawable.arrow_left);
            mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onLeftClickListener();
                }
            });
        }
    }

    /**
     * Filled by either initTitleBar overload; stays null when the layout has no R.id.title_bar.
     */
    protected TitleBar mTitleBar;

    /**
     * 初始化标题栏
     */
    public void initTitleBar() {
        // Called automatically from setContentView(int). Immersive mode is turned on only on API
        // 19 and above when needSteepStateBar() is true.
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        if (mTitleBar != null) {
            if (Build.VERSION.SDK_INT >= 19 && needSteepStateBar()) {
                mTitleBar.setImmersive(true);
            }
            mTitleBar.setTitleColor(getResources().getColor(R.color.white_light));
            mTitleBar.setActionTextColor(getResources().getColor(R.color.white_light));
        }
    }

    /**
     * Unlike the no-argument overload, this one always turns immersive off and adds a back arrow
     * and title.
     */
    public void initTitleBar(String title) {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        if (mTitleBar != null) {
            mTitleBar.setTitle(title);
            mTitleBar.setImmersive(false);
            mTitleBar.setTitleColor(getResources().getColor(R.color.white_light));
            mTitleBar.setActionTextColor(getResources().getColor(R.color.white_light));
            mTitleBar.setLeftImageResource(R.drawable.arrow_left_white);
            mTitleBar.setLeftClickListener(view -> onLeftClickListener());

        }
    }

    /**
     * Default back action for the toolbar and title bar; subclasses override it to intercept.
     */
    protected void onLeftClickListener() {
        finish();
    }

    /**
     * Makes the status bar translucent through StatusBarUtil; onCreate calls it when
     * needSteepStateBar() is true.
     */
    protected void setStatusBar() {
        StatusBarUtil.setTranslucent(this, null);
    }

    @SuppressWarnings("TryWithIdenticalCatches")
    protected int getStatusBarHeight() {
        int statusBarHeight = 0;
        // Any failure along the way (class or field missing, access refused) is printed and the
        // method returns 0.
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The static field's value is an int resource id, reached here through its string
            // form.
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent, so the root's layout_ attributes are dropped;
        // FrameLayout.addView then gives it match_parent in both directions.
        View view = LayoutInflater.from(this).inflate(layoutResID, null);
        FrameLayout parentFrame = new FrameLayout(this);
        parentFrame.addView(view);
        // The banner is added after the content, so FrameLayout draws it on top. The null check
        // creates it only once per activity.
        if (showGlobalNotice()) {
            if (mGlobalNoticeView == null) {
                mGlobalNoticeView = new GlobalNoticeView(this);
                parentFrame.addView(mGlobalNoticeView);
            }
        }
        super.setContentView(parentFrame);
        // Must run after super.setContentView so that findViewById can see the title bar. The View
        // overload below does not call it.
        initTitleBar();
    }

    @Override
    public void setContentView(View view) {
        FrameLayout parentFrame = new FrameLayout(this);
        parentFrame.addView(view);
        if (showGlobalNotice() ) {
            if (mGlobalNoticeView == null) {
                mGlobalNoticeView = new GlobalNoticeView(this);
                parentFrame.addView(mGlobalNoticeView);
            }
        }
        super.setContentView(parentFrame);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Marks the page as not visible and pauses the banner; onResume reverses both.
        mIsStop = true;
        if (mGlobalNoticeView != null) {
            mGlobalNoticeView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Listeners are removed and subscriptions disposed before super.onDestroy, so no callback
        // reaches a destroyed activity.
        registerNimBroadcastMessage(false);
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
            mCompositeDisposable = null;
        }

        // The notice dialog is dismissed only if it is still showing.
        if (mNoticeDialog != null) {
            if (mNoticeDialog.isShowing()) {
                mNoticeDialog.dismiss();
                mNoticeDialog = null;
            }
        }

        if (giftDialog != null) {
            if (giftDialog.isShowing()) {
                // Clears the queue-advancing listener first, so dismissing here does not pop the
                // queue or open the next gift dialog.
                giftDialog.setOnDismissListener(null);
                giftDialog.dismiss();
                giftDialog = null;
            }
        }
        super.onDestroy();
        LogUtil.i(getClass().getName(), "onDestroy");
        CoreManager2.unregister(this);
    }


    private DialogManager mDialogManager;

    /**
     * Created lazily and shared; touching outside the dialog does not cancel it.
     */
    public DialogManager getDialogManager() {
        if (mDialogManager == null) {
            mDialogManager = new DialogManager(this);
            mDialogManager.setCanceledOnClickOutside(false);
        }
        return mDialogManager;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The top visible BaseFragment gets the key first; returning true from it stops the
        // activity from handling the key.
        Fragment fragment = getTopFragment();
        if (fragment != null && fragment instanceof BaseFragment) {
            // if true, then key event is not processed by parent.
            if (((BaseFragment) fragment).onKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to the top visible BaseFragment, then lets super dispatch it as
        // usual.
        Fragment fragment = getTopFragment();
        if (fragment != null && fragment instanceof BaseFragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the first visible fragment in FragmentManager.getFragments() order, not the top of
     * the back stack. Null entries are skipped, and null is returned when nothing is visible.
     */
    public Fragment getTopFragment() {
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        if (fragments != null) {
            Fragment fragment;
            for (int i = 0; i < fragments.size(); i++) {
                fragment = fragments.get(i);
                if (fragment != null && fragment.isVisible()) {
                    return fragment;
                }
            }
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // The keyboard is closed before going back. An exception thrown by the default back
        // handling is printed instead of crashing.
        hideIME();
        try {
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button is offered to the top BaseFragment first. If there is no such fragment
        // or it does not handle the button, it acts as back. The event counts as consumed either
        // way.
        if (item.getItemId() == android.R.id.home) {
            Fragment topFragment = getTopFragment();
            if (topFragment == null || !(topFragment instanceof BaseFragment) || !topFragment.onOptionsItemSelected(item)) {
                onBackPressed();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("RestrictedApi")
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // 让菜单显示图标
        if (featureId == Window.FEATURE_ACTION_BAR && menu != null
                && menu.getClass().getSimpleName().equals("MenuBuilder")) {
            try {
                // Calls MenuBuilder's non-public setOptionalIconsVisible(true) by reflection. If
                // this fails, the menu simply shows without icons.
                Method method = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
                method.setAccessible(true);
                method.invoke(menu, true);
            } catch (Exception e) {
                // just do nothing
            }
        }
        return super.onMenuOpened(featureId, menu);
    }

    private Fragment getLastFragment() {
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        if (fragments != null && fragments.size() > 0) {
            Fragment fragment;
            for (int i = fragments.size() - 1; i >= 0; i--) {
                fragment = fragments.get(i);
                if (fragment != null && fragment instanceof BaseFragment) {
                    return fragment;
                }
            }
        }
        return null;
    }

    /**
     * POP_BACK_STACK_INCLUSIVE also pops the named entry itself, along with everything above it.
     */
    public void popFragment(String name) {
        getSupportFragmentManager().popBackStack(name, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Name of the most recent back-stack entry, or null when the back stack is empty.
     */
    public String getTopFragmentName() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            return fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();
        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Gifts left queued from before the pause are discarded.
        if (giftList != null) {
            giftList.clear();
        }
        mIsStop = false;
        isResume = true;
        StatisticManager.Instance().onResume(this);
        // 加载弹框
        RxBus.get().toObservable(String.class).compose(bindUntilEvent(ActivityEvent.PAUSE)).subscribe(loadingResult -> {
            if ("show".equals(loadingResult)) {
                getDialogManager().showProgressDialog(BaseActivity.this, "加载中...", true);
            } else if ("hide".equals(loadingResult)) {
                getDialogManager().hideProgressDialog();
            }
            else if ("noBanlance".equals(loadingResult)){// 余额不足
                getDialogManager().showOkCancelDialog("余额不足，请充值", true, new DialogManager.AbsOkDialogListener() {
                    @Override
                    public void onOk() {
                        ChargeActivity.start(BaseActivity.this);
                    }
                });
            }
        }, throwable -> {
        });
        // Restarts the banner paused in onStop.
        if (mGlobalNoticeView != null) {
            mGlobalNoticeView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // From here on, gift broadcasts are dropped until the next onResume.
        isResume = false;
        StatisticManager.Instance().onPause(this);
    }

    @Override
    public void wifiChange2MobileData() {
    }

    @Override
    public void change2NoConnection() {
        isTopActive();
    }

    @Override
    public void connectiveWifi() {
        isTopActive();
    }

    @Override
    public void connectiveMobileData() {
        isTopActive();
    }

    @Override
    public void mobileDataChange2Wifi() {
    }

    /**
     * Checked by every status and page method before touching fragments or views.
     */
    protected boolean checkActivityValid() {
        return ActivityStateUtil.isValid(this);
    }

    /**
     * Static and holding only a weak reference, so the SDK's reference to the observer does not
     * keep the activity in memory.
     */
    private static class BroadcastObserver implements Observer<BroadcastMessage> {

        private WeakReference<BaseActivity> mReference;

        BroadcastObserver(BaseActivity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void onEvent(BroadcastMessage message) {
            if (message == null) {
                return;
            }
            String content = message.getContent();
            Logger.i("全局广播:" + content);
            if (TextUtils.isEmpty(content)) {
                return;
            }
            BaseActivity activity = mReference.get();
            if (activity == null) {
                return;
            }
            if (activity.isValid()) {
                JSONObject object;
                try {
                    object = JSON.parseObject(content);
                } catch (Exception e) {
                    object = null;
                }
                if (object == null) {
                    return;
                }
                // Only the inner body string is passed on; onReceivedNimBroadcastMessage parses
                // that string again as a BaseProtocol.
                if (object.containsKey("body")) {
                    content = object.getString("body");
                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    activity.onReceivedNimBroadcastMessage(content);
                }
            }
        }

    }

    /**
     * Hides the keyboard first so it does not cover the dialog.
     */
    public void showLoginDialog() {

        KeyboardUtil.hideKeyboard(this);
        if (mLoginDialog == null) {
            mLoginDialog = new LoginPopupDialog(this);
        }
        mLoginDialog.show();
    }

    public void showNoLogin() {

    }

    /**
     * Returns a new listener on each call; its clicks go to onReloadDate.
     */
    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReloadDate();
            }
        };
    }

    public View.OnClickListener getLoadMoreListener() {
        return null;
    }

    /**
     * No-op by default; subclasses reload their data here when a status page is tapped.
     */
    public void onReloadDate() {
    }

    /**
     * Shorthand for showLoading with image and tip set to 0.
     */
    public void showLoading() {
        showLoading(0, 0);
    }

    public void showLoading(View emptyView) {
        showLoading(emptyView, 0, 0);
    }

    public void showReload() {
        showReload(0, 0);
    }

    public void showNoData() {
        showNoData(0, "");
    }

    /**
     * No-op by default; subclasses may override it.
     */
    public void showLoading(View emptyView, int loadingImg, int loadingTip) {
    }

    /**
     * Requires a view with id status_layout in the content; without one it does nothing. The
     * loading fragment replaces whatever status fragment is there. commitAllowingStateLoss avoids
     * an exception when called after state is saved, but the change can be lost if the activity is
     * restored.
     */
    public void showLoading(int loadingImg, int loadingTip) {
        if (!checkActivityValid())
            return;

        View layout = findViewById(R.id.status_layout);
        if (layout == null || layout.getId() <= 0) {
            return;
        }
        LoadingStatusFragment loadingFragment = LoadingStatusFragment.newInstance(loadingImg, loadingTip);
        getSupportFragmentManager().beginTransaction().replace(layout.getId(), loadingFragment, STATUS_TAG).commitAllowingStateLoss();
    }

    /**
     * Same flow as showLoading, with a reload fragment whose taps go through getLoadListener to
     * onReloadDate.
     */
    public void showReload(int loadingImg, int loadingTip) {
        if (!checkActivityValid())
            return;

        View layout = findViewById(R.id.status_layout);
        if (layout == null || layout.getId() <= 0) {
            return;
        }
        ReloadStatusFragment reloadStatusFragment = ReloadStatusFragment.newInstance(loadingImg, loadingTip);
        reloadStatusFragment.setReloadListener(getLoadListener());
        getSupportFragmentManager().beginTransaction().replace(layout.getId(), reloadStatusFragment, STATUS_TAG).commitAllowingStateLoss();
    }

    public void showReload(View emptyView, int loadingImg, int loadingTip) {
    }

    public void showNoData(View emptyView, int loadingImg, CharSequence loadingTip) {
    }

    public void showNoData(CharSequence loadingTip) {
        showNoData(0, loadingTip);
    }

    /**
     * Same flow, with a no-data fragment. The no-argument showNoData passes image 0 and an empty
     * tip.
     */
    public void showNoData(int loadingImg, CharSequence loadingTip) {
        if (!checkActivityValid())
            return;

        View layout = findViewById(R.id.status_layout);
        if (layout == null || layout.getId() <= 0) {
            return;
        }
        NoDataStatusFragment noDataStatusFragment = NoDataStatusFragment.newInstance(loadingImg, loadingTip);
        noDataStatusFragment.setReloadListener(getLoadListener());
        getSupportFragmentManager().beginTransaction().replace(layout.getId(), noDataStatusFragment, STATUS_TAG).commitAllowingStateLoss();
    }

    /**
     * Same flow, with a network-error fragment.
     */
    public void showNetworkErr() {
        if (!checkActivityValid())
            return;

        View layout = findViewById(R.id.status_layout);
        if (layout == null || layout.getId() <= 0) {
            return;
        }
        NetworkErrorStatusFragment networkErrorStatusFragment = new NetworkErrorStatusFragment();
        networkErrorStatusFragment.setReloadListener(getLoadListener());
        getSupportFragmentManager().beginTransaction().replace(layout.getId(), networkErrorStatusFragment, STATUS_TAG).commitAllowingStateLoss();
    }

    /**
     * Removes whichever status fragment is currently tagged; does nothing if none is present.
     */
    public void hideStatus() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(STATUS_TAG);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Uses the parent of the R.id.loading_more view, which must be a StatusLayout for the cast to
     * succeed. The default load-more listener is null.
     */
    public void showPageError(int type) {
        if (!checkActivityValid())
            return;

        View emptyView = findViewById(R.id.loading_more);
        if (emptyView == null) {
            return;
        }
        StatusLayout mStatusLayout = (StatusLayout) emptyView.getParent();
        mStatusLayout.showErrorPage(type, getLoadMoreListener());
    }

    public void showPageError(View emptyView, int type) {

    }

    /**
     * Same lookup as showPageError, but shows the load-more state.
     */
    public void showPageLoading() {
        if (!checkActivityValid())
            return;

        View emptyView = findViewById(R.id.loading_more);
        if (emptyView == null) {
            return;
        }
        StatusLayout mStatusLayout = (StatusLayout) emptyView.getParent();
        mStatusLayout.showLoadMore();
    }

    public View.OnClickListener getNoMobileLiveDataListener() {
        return null;
    }

    /**
     * 是否有网络
     */
    public boolean isNetworkAvailable() {
        return NetworkUtil2.isNetworkAvailable(this);
    }

    /**
     * 检查网络并提示
     */
    public boolean checkNetToast() {
        // The toast appears only when there is no network; the return value reports availability
        // either way.
        boolean network = isNetworkAvailable();
        if (!network) {
            ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), R.string.str_network_not_capable);
        }
        return network;
    }

    /**
     * Does nothing when no view has focus.
     */
    public void hideIME() {
        View view = getCurrentFocus();
        if (view != null) {
            hideIME(view);
        }
    }

    public void hideIME(View view) {
        // The focused view's window token tells the input method which window to close.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * A null view falls back to the current focus; the call returns quietly if nothing is focused.
     */
    public void showIME(View view) {
        if (view == null) {
            view = getCurrentFocus();
            if (view == null)
                return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * True only when this is the top activity and the fragment manager holds no added fragment.
     * For example, the top activity with one added fragment returns false, and one with an empty
     * fragment list returns true.
     */
    public boolean isTopActive() {

        if (isTopActivity()) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments == null || fragments.size() == 0) {
                return true;
            }
            boolean isTopFragmentActive = true;
            int size = fragments.size();
            for (int i = 0; i < size; i++) {
                if (fragments.get(i) != null && fragments.get(i).isAdded()) {
                    isTopFragmentActive = false;
                    break;
                }
            }
            return isTopFragmentActive;
        }
        return false;
    }

    /**
     * Delegates the check to ActivityStateUtil.
     */
    public boolean isTopActivity() {
        return ActivityStateUtil.isTopActivity(this);
    }

    public void toast(int resId) {
        toast(resId, Toast.LENGTH_SHORT);
    }

    public void toast(String str) {
        toast(str, Toast.LENGTH_SHORT);
    }

    /**
     * Toasts use the application context from BasicConfig rather than this activity.
     */
    public void toast(int resId, int style) {
        ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), resId, style);
    }

    public void toast(String str, int style) {
        ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), str, style);
    }

    private void configStatusBar() {
        if (Build.VERSION.SDK_INT >= 21) {// 5.0以上
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.primary));
        } else if (Build.VERSION.SDK_INT >= 19) {// 4.4
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            com.readystatesoftware.systembartint.SystemBarTintManager mTintManager = new com.readystatesoftware.systembartint.SystemBarTintManager(this);
            mTintManager.setStatusBarTintEnabled(true);

            mTintManager.setNavigationBarTintEnabled(true);
            mTintManager.setStatusBarTintResource(R.color.primary);
        }

    }

    /**
     * Only the listener from the latest checkPermission call is kept; an earlier pending request's
     * listener is replaced.
     */
    private PermissionActivity.PermissionListener mListener;

    /**
     * If every permission is already held, the listener is called at once. Otherwise a request is
     * made with the rationale string, and the result reaches onPermissionsAllGranted or
     * onPermissionsDenied through onRequestPermissionsResult.
     */
    public void checkPermission(PermissionActivity.PermissionListener listener, int rationale, String... mPerms) {
        mListener = listener;
        if (PermissionHelper.hasPermissions(this, mPerms)) {
            if (mListener != null) {
                mListener.superPermission();
            }
        } else {
            PermissionHelper.requestPermissions(this, getString(rationale), RC_PERM, mPerms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to PermissionHelper, with this activity as the listener.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsAllGranted() {
        // Called by PermissionHelper once every requested permission is granted.
        if (mListener != null) {
            mListener.superPermission();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Offers a dialog pointing to the app settings, with no callback for the buttons.
        PermissionHelper.showPermissionSettingDialog(this, getString(R.string.perm_tip), R.string.setting, R.string.cancel, null, perms);
    }

    /**
     * Handles the body of a broadcast. Only first == 3 (the all-server gift channel) is used, and
     * only while resumed. Each valid gift is appended to giftList, but a dialog is started only
     * for second == 32 when none is showing. Any other queued gift waits for the dismiss chain of
     * a running dialog. For example, a second gift arriving while the first is shown is displayed
     * after the first is dismissed.
     */
    protected void onReceivedNimBroadcastMessage(String content) {
        BaseProtocol baseProtocol;
        try {
            baseProtocol = JSON.parseObject(content, BaseProtocol.class);
        } catch (Exception e) {
            baseProtocol = null;
        }
        if (baseProtocol == null) {
            return;
        }
        /*全服礼物通道*/
        if (baseProtocol.getFirst() == 3) {
            if (!isResume) {
                return;
            }
            if (giftList == null) {
                giftList = new LinkedList<>();
            }
            int second = baseProtocol.getSecond();
            // The data part is turned back into text and parsed into a DataBean; an entry without
            // a gift URL is dropped.
            AllServiceGiftProtocol.DataBean dataBean = JSON.parseObject(String.valueOf(baseProtocol.getData()),
                    AllServiceGiftProtocol.DataBean.class);
            if (dataBean == null || dataBean.getGiftUrl() == null) {
                return;
            }
            giftList.addLast(dataBean);
            if (second == 32) {
                if (giftDialog != null && giftDialog.isShowing()) {
                    if (!(giftList.peekFirst() != null)) {
                        if (isValid()) {
                            giftDialog.dismiss();
                        }
                    }
                } else {
                    showGiftDialog();
                }
            }
        }
    }

    /**
     * Shows the head of the queue without removing it. Dismissal removes the head, then shows the
     * next entry if the activity is still valid, or otherwise empties the queue.
     */
    private void showGiftDialog() {
        if (giftList.size() == 0) {
            return;
        }
        giftDialog = generateAllServiceGiftDialog(this, giftList.peekFirst());
        giftDialog.setOnDismissListener(dialog -> {
            giftList.pollFirst();
            if (giftList.peekFirst() != null) {
                if (isValid()) {
                    showGiftDialog();
                } else {
                    giftList.clear();
                }
            }
        });
        giftDialog.show();
    }

    /**
     * AccountUtils.getLevelType maps the level number to a type: 2 gives the top-level dialog, 3
     * the mid-level one, and any other value the basic one.
     */
    private GiftDialog generateAllServiceGiftDialog(Context context, AllServiceGiftProtocol.DataBean product) {
        switch (AccountUtils.getLevelType(product.getLevelNum())) {
            case 2:
                return new TopLevelGiftDialog(context, product);
            case 3:
                return new MidLevelGiftDialog(context, product);
            default:// 普通级别
                return new BasicGiftDialog(context, product);
        }
    }

    /**
     * Returns the result of DesUtils.encryptWithDefaultKey for the input, or an empty string if
     * that call throws.
     */
    public String DESAndBase64(String url) {
        String result = "";
        try {
            result = DesUtils.encryptWithDefaultKey(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
