/*
 * Base for NIM chat screens. It wraps the subclass layout in a FrameLayout with a GlobalNoticeView
 * overlay, installs the MessageFragment the subclass creates, and listens to both the app's
 * chat-room event stream and NIM broadcast messages. A room event either pops a
 * decoration-received dialog or starts the overlay animation. A broadcast message whose JSON has a
 * "body" is parsed as a gift protocol, queued, and shown one dialog at a time; each dismissal pops
 * the head of the queue and opens the next. The resumed and stopped flags decide which events are
 * acted on, and onDestroy removes the gift dialog, the Rx subscriptions and the broadcast
 * observer.
 */
package com.evdeza.papa.ui.im.avtivity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.BroadcastMessage;
import com.evdeza.papa.R;
import com.evdeza.papa.avroom.widget.GlobalNoticeView;
import com.evdeza.papa.common.widget.dialog.DialogManager;
import com.evdeza.papa.ui.widget.BasicGiftDialog;
import com.evdeza.papa.ui.widget.allservice.GiftDialog;
import com.evdeza.papa.ui.widget.MidLevelGiftDialog;
import com.evdeza.papa.ui.widget.TopLevelGiftDialog;
import com.evdeza.papa.utils.AppContext;
import com.evdeza.papa.utils.StatusBarUtil;
import com.evdeza.xchat_core.bean.BaseProtocol;
import com.evdeza.xchat_core.im.custom.bean.DecorationReceivedAttachment;
import com.evdeza.xchat_core.im.custom.bean.UpdateUserAttachment;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.manager.UserInfoCacheManager;
import com.evdeza.xchat_core.market.model.ShoppingModel;
import com.evdeza.xchat_core.noble.AllServiceGiftProtocol;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.orhanobut.logger.Logger;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseMessageActivity extends UI {

    private SessionCustomization customization;
    private MessageFragment messageFragment;
    private boolean resumed;
    /**
     * Created lazily in handleGiftProtocol. Its head is the gift currently on screen, and that
     * head is removed only in onGiftDialogDismissed.
     */
    private volatile LinkedList<AllServiceGiftProtocol.DataBean> giftQueue;
    /**
     * Created once and reused, so the unregister call in onDestroy passes the same instance that
     * was registered.
     */
    private BroadcastObserver broadcastObserver;
    private GlobalNoticeView roomEffectView;
    private Dialog giftDialog;

    protected String account;
    protected String uid;

    protected CompositeDisposable disposables;
    private ShoppingModel shoppingModel = new ShoppingModel();

    /**
     * Passing true registers the observer and passing false removes it. Both calls go through the
     * single broadcastObserver instance.
     */
    private void observeBroadcast(boolean register) {
        if (broadcastObserver == null) {
            broadcastObserver = new BroadcastObserver(this);
        }

        NIMSDK.getMsgServiceObserve().observeBroadcastMessage(broadcastObserver, register);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar();
        // Goes through the override below, so the subclass layout ends up wrapped together with
        // the notice overlay.
        setContentView(getLayoutId());

        // Must run before initIntentData, because addToolbarButtons returns early when
        // getToolBar() is null.
        initToolBar();

        initIntentData();

        // Created before the subscription below is added to it. It is disposed and nulled in
        // onDestroy.
        disposables = new CompositeDisposable();
        messageFragment = (MessageFragment) switchContent(createMessageFragment());

        // Every chat-room event reaches onRoomEvent until the disposables are disposed in
        // onDestroy.
        disposables.add(IMNetEaseManager.get().getChatRoomEventObservable()
                .subscribe(this::onRoomEvent));

        observeBroadcast(true);
    }

    private void onRoomEvent(RoomEvent event) throws Exception {
        if (event == null) {
            return;
        }

        handleRoomEvent(event);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent, then added to the frame with default params. The overlay is
        // added second, so it draws above the chat content.
        View view = LayoutInflater.from(this).inflate(layoutResID, null);
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.addView(view);

        roomEffectView = new GlobalNoticeView(this);
        frameLayout.addView(roomEffectView);

        super.setContentView(frameLayout);
    }

    protected void handleRoomEvent(RoomEvent event) {
        // The decoration dialog is checked before the stopped guard, and it opens only when the
        // current activity is of this same class.
        if (AppContext.getCurrentActivity().getClass().equals(this.getClass())&&event.getEvent()== RoomEvent.DECORATION_RECEIVED){
            showDecorationDialog((DecorationReceivedAttachment) event.getCustomAttachment());
        }

        // stopped is set in onStop and cleared in onResume, so box and global notices are dropped
        // while the screen is stopped.
        if (stopped) {
            return;
        }

        switch (event.getEvent()) {
            case RoomEvent.ROOM_BOX:
                showBoxNotice();
                break;
            case RoomEvent.GLOBAL_NOTICE:
                showGlobalNotice();
                break;
        }
    }

    /**
     * ROOM_BOX and GLOBAL_NOTICE both start the same overlay view. The return value reports only
     * whether the overlay exists.
     */
    protected boolean showBoxNotice() {
        if (roomEffectView != null) {
            roomEffectView.start();
        }
        return roomEffectView != null;
    }

    private void showGlobalNotice() {
        if (roomEffectView != null) {
            roomEffectView.start();
        }
    }

    private void showDecorationDialog(DecorationReceivedAttachment attachment){
        if (attachment == null) return;

        new DialogManager(this).showConfirmDialog("获得 " + attachment.nick + " 送的 " +
                attachment.propName + (attachment.isCar() ? " 座驾":" 头饰"),
                "赶紧换上装扮试试看吧~", true,
                new DialogManager.OkCancelDialogListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onOk() {
                        // Only an onNext handler is supplied, so the updated UserInfo flows into
                        // onDecorationUsed.
                        shoppingModel.useDecoration(attachment.propId).subscribe(this::onDecorationUsed);
                    }

                    // Updates the local cache first, then announces the change through
                    // IMNetEaseManager with an UpdateUserAttachment that carries the new info.
                    private void onDecorationUsed(UserInfo info) throws Exception {
                        UserInfoCacheManager.getInstance().updateUserInfo(info);
                        UpdateUserAttachment updateUserAttachment = new UpdateUserAttachment(35, 351);
                        updateUserAttachment.userInfo = info;
                        IMNetEaseManager.get().noticeUserInfoUpdate(updateUserAttachment);
                    }
                }, R.string.use_now);
    }

    protected abstract int getLayoutId();

    protected abstract MessageFragment createMessageFragment();


    protected void initStatusBar() {
        StatusBarUtil.setStatusBar(this, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resumed controls whether gift protocols are accepted, and stopped controls whether room
        // notices are shown.
        resumed = true;
        stopped = false;
        if (roomEffectView != null) {
            roomEffectView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    /**
     * Read by handleRoomEvent. It is set by onStop and cleared by onResume.
     */
    private boolean stopped = false;

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
        if (roomEffectView != null) {
            roomEffectView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dismiss listener is removed before dismissing, so onGiftDialogDismissed does not pop
        // the queue and open the next gift on a destroyed activity.
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.setOnDismissListener(null);
            giftDialog.dismiss();
            giftDialog = null;
        }

        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
        // Unregisters the same observer instance that onCreate registered.
        observeBroadcast(false);
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance to handle Back. The activity closes only when the
        // fragment is absent or returns false.
        if (messageFragment == null || !messageFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results go first to the fragment and then to the session customization, when each
        // exists.
        if (messageFragment != null) {
            messageFragment.onActivityResult(requestCode, resultCode, data);
        }

        if (customization != null) {
            customization.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    private void initIntentData() {
        account = getIntent().getStringExtra("account");
        uid = getIntent().getStringExtra("my-plate-from-uid");
        // NimP2PMessageActivity.start puts the common P2P customization here. Its buttons become
        // toolbar icons.
        customization = (SessionCustomization) getIntent().getSerializableExtra("customization");
        if (customization != null) {
            addToolbarButtons(this, customization.buttons);
        }
    }

    private void addToolbarButtons(UI activity, List<SessionCustomization.OptionsButton> buttons) {
        if (buttons == null || buttons.size() == 0) {
            return;
        }

        Toolbar toolbar = getToolBar();
        if (toolbar == null) {
            return;
        }

        LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.nim_action_bar_custom_view, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Each option becomes an icon with 10dp horizontal padding, and each click passes this
        // session's account and uid to the button.
        for (final SessionCustomization.OptionsButton button : buttons) {
            ImageView imageView = new ImageView(activity);
            imageView.setImageResource(button.iconId);
            imageView.setBackgroundResource(R.drawable.nim_nim_action_bar_button_selector);
            imageView.setPadding(ScreenUtil.dip2px(10), 0, ScreenUtil.dip2px(10), 0);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    button.onClick(BaseMessageActivity.this, v, account, uid);
                }
            });

            layout.addView(imageView, params);
        }

        // The whole button row sits at the right end of the toolbar, centred vertically.
        toolbar.addView(layout, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT));
    }

    protected boolean isActivityAlive() {
        return !isFinishing() && !isDestroyed();
    }

    /**
     * Any parse failure is swallowed and leaves protocol null, so malformed JSON is ignored.
     */
    protected void handleGiftProtocol(String protocolJson) {
        BaseProtocol protocol = null;
        try {
            protocol = JSON.parseObject(protocolJson, BaseProtocol.class);
        } catch (Exception e) {
        }

        if (protocol == null) {
            return;
        }


        // Only protocols whose first value is 3 are handled. All others are dropped.
        if (protocol.getFirst() == 3) {

            // Gifts that arrive while the activity is not resumed are dropped rather than queued.
            if (!resumed) {
                return;
            }

            if (giftQueue == null) {
                giftQueue = new LinkedList<>();
            }

            int second = protocol.getSecond();

            // The data field is turned back into a string and parsed a second time into a
            // DataBean.
            AllServiceGiftProtocol.DataBean bean = JSON.parseObject(String.valueOf(protocol.getData()),
                    AllServiceGiftProtocol.DataBean.class);

            if (bean == null) {
                return;
            }

            // Beans without a gift URL are not queued, so every queued gift has one.
            if (bean.getGiftUrl() == null) {
                return;
            }

            // addLast inserts at the tail, so peekFirst and pollFirst read gifts in arrival order.
            giftQueue.addLast(bean);

            // Only a second value of 32 can open a dialog. Beans with other values stay queued and
            // appear only when a later dismissal reaches them.
            if (second == 32) {
                // The bean was just appended, so peekFirst is non-null here. While a dialog is
                // showing, the new gift waits for the dismissal chain.
                if (giftDialog != null && giftDialog.isShowing()) {
                    bean = giftQueue.peekFirst();
                    if (bean != null) {
                        return;
                    }

                    if (isActivityAlive()) {
                        giftDialog.dismiss();
                    }
                } else {
                    showNextGiftDialog();
                }

            }
        }
    }

    /**
     * Shows the head without removing it. The head leaves the queue only when its dialog is
     * dismissed.
     */
    private void showNextGiftDialog() {
        if (giftQueue.size() == 0) {
            return;
        }

        AllServiceGiftProtocol.DataBean bean = giftQueue.peekFirst();
        giftDialog = createGiftDialog(this, bean);
        giftDialog.setOnDismissListener(this::onGiftDialogDismissed);
        giftDialog.show();
    }

    /**
     * Removes the gift just shown, then opens the next one. For a queue [A, B], dismissing A polls
     * A and shows B; dismissing B empties the queue and the chain stops. If the activity is going
     * away, the rest of the queue is cleared.
     */
    private void onGiftDialogDismissed(DialogInterface dialog) {
        giftQueue.pollFirst();
        AllServiceGiftProtocol.DataBean bean = giftQueue.peekFirst();
        if (bean != null) {

            if (isActivityAlive()) {
                showNextGiftDialog();
            } else {
                giftQueue.clear();
            }
        }
    }

    private GiftDialog createGiftDialog(Context context, AllServiceGiftProtocol.DataBean dataBean) {
        // "2" gives TopLevelGiftDialog, "3" gives MidLevelGiftDialog and any other number gives
        // BasicGiftDialog. A non-numeric level makes parseInt throw NumberFormatException.
        switch (Integer.parseInt(dataBean.getLevelNum())) {
            case 2:
                return new TopLevelGiftDialog(context, dataBean);
            case 3:
                return new MidLevelGiftDialog(context, dataBean);
            default:
                return new BasicGiftDialog(context, dataBean);
        }
    }

    protected abstract void initToolBar();

    /**
     * As a static nested class it holds no implicit outer reference. The activity is reachable
     * only through the WeakReference, and events are ignored once it has been collected.
     */
    public static class BroadcastObserver implements Observer<BroadcastMessage> {
        private WeakReference<BaseMessageActivity> mReference;

        public BroadcastObserver(BaseMessageActivity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void onEvent(BroadcastMessage event) {
            if (event == null) {
                return;
            }

            String content = event.getContent();
            // Every non-null broadcast is logged, including empty ones.
            Logger.i("全局广播:" + content);
            if (TextUtils.isEmpty(content)) {
                return;
            }

            BaseMessageActivity activity = mReference.get();
            if (activity == null) {
                return;
            }

            if (!activity.isActivityAlive()) {
                return;
            }

            JSONObject json = null;
            try {
                json = JSON.parseObject(content);
            } catch (Exception e) {
                return;
            }

            if (json == null) {
                return;
            }

            // The broadcast must be a JSON object whose "body" string is itself the protocol JSON,
            // as in {"body":"{...}"}. That body is handed to handleGiftProtocol.
            if (!json.containsKey("body")) {
                return;
            }

            String body = json.getString("body");
            if (TextUtils.isEmpty(body)) {
                return;
            }

            activity.handleGiftProtocol(body);
        }
    }
}
