/*
 * Shows a server-wide gift notice as a dialog, by default a full-width banner at the top of the
 * screen. onCreate inflates the subclass layout, binds the gift data, builds the "sender 送给
 * receiver gift xN" line and shows "go watch" only for a gift sent in another room. onStart starts
 * a timer on a main-thread Handler that calls dismiss after getShowMillis. keepShowing restarts
 * that timer, and dismiss cancels it. dismiss also does nothing once the dialog is hidden or its
 * host Activity is destroyed.
 */
package com.evdeza.papa.ui.widget.allservice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.evdeza.papa.R;
import com.evdeza.papa.avroom.activity.AVRoomActivity;
import com.evdeza.papa.binding.AbstractGiftAllServiceBinding;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.noble.AllServiceGiftProtocol;

/**
 * 全服礼物弹窗的基类（BasicGiftDialog、MidLevelGiftDialog、TopLevelGiftDialog）：礼物图（绑定 giftBean）和
 * 一句“某某 送给 某某 礼物名 xN”，送礼发生在别的房间时带“去围观”，点了进入那个房间。弹窗停留
 * getShowMillis 毫秒后自动关闭，调用方在关闭时接着弹队列里的下一个。
 */
public abstract class GiftDialog<T extends AbstractGiftAllServiceBinding> extends Dialog implements View.OnClickListener {

    /**
     * The gift notice being shown; the binding, the text line, the room check and the click
     * handler all read it.
     */
    protected final AllServiceGiftProtocol.DataBean product;
    protected T binding;
    /**
     * Bound to the main looper, so autoDismiss runs on the UI thread that owns the dialog,
     * whichever thread called keepShowing.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable instance, kept so that removeCallbacks in keepShowing and dismiss can cancel
     * exactly the pending auto-close.
     */
    private final Runnable autoDismiss = this::dismiss;

    protected GiftDialog(Context context, AllServiceGiftProtocol.DataBean product) {
        super(context);
        this.product = product;
    }

    /**
     * 这一级的布局
     */
    protected abstract int getLayoutId();

    /**
     * 自动关闭前停留的毫秒数
     */
    protected abstract long getShowMillis();

    /**
     * 数据填好之后调用，子类在这里加入场动画或特效。
     */
    protected void onShowGift() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView on the next lines, because Android rejects window
        // features requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with no parent and not attached; its root becomes the dialog content just
        // below.
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), getLayoutId(), null, false);
        setContentView(binding.getRoot());
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the layout's own shape show; configureWindow,
            // which subclasses can override, then sets size and position.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            configureWindow(window);
        }
        binding.setGiftBean(product);
        binding.setClick(this);
        binding.tvContent.setText(noticeText());
        // 不在房间里送的、或者就在当前房间的，没有可去围观的地方
        binding.tvGoWatch.setVisibility(product.getRoomUid() > 0 && !isInGiftRoom() ? View.VISIBLE : View.GONE);
        // Applies the pending bindings now, so the views already hold the gift data when
        // onShowGift starts animations.
        binding.executePendingBindings();
        onShowGift();
    }

    /**
     * 如“小明 送给 小红 火箭 x10”；昵称或礼物名缺失时那一段留空。
     */
    private String noticeText() {
        // Example: nick null, targetNick "B", giftName "Rocket", giftNum 10 gives " 送给 B Rocket
        // x10".
        return nonNull(product.getNick()) + " 送给 " + nonNull(product.getTargetNick()) + " "
                + nonNull(product.getGiftName()) + " x" + product.getGiftNum();
    }

    private static String nonNull(String text) {
        return TextUtils.isEmpty(text) ? "" : text;
    }

    /**
     * 默认是屏幕顶部的一条横幅：不变暗，横幅外的点击照常交给下面的页面。
     */
    protected void configureWindow(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.TOP;
        // Zero dim plus clearing FLAG_DIM_BEHIND keeps the page below undimmed;
        // FLAG_NOT_TOUCH_MODAL passes touches outside the banner to the windows behind it.
        params.dimAmount = 0f;
        window.setAttributes(params);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    }

    private boolean isInGiftRoom() {
        // No current room info counts as not being in the gift's room, so the button stays
        // available.
        return AvRoomDataManager.get().mCurrentRoomInfo != null
                && AvRoomDataManager.get().mCurrentRoomInfo.getUid() == product.getRoomUid();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_go_watch) {
            // Checked again at click time, because the user may have entered that room while the
            // banner was up.
            if (product.getRoomUid() > 0 && !isInGiftRoom()) {
                AVRoomActivity.launch(getContext(), product.getRoomUid());
            }
            dismiss();
        } else if (v.getId() == R.id.iv_close) {
            dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The timer is set on every start, so a dialog shown again gets its full duration again.
        keepShowing(getShowMillis());
    }

    /**
     * 从现在起再停留 millis 毫秒后关闭（如特效比默认时长更长或更短）。
     */
    protected void keepShowing(long millis) {
        // Cancelling before posting leaves at most one pending auto-close.
        handler.removeCallbacks(autoDismiss);
        handler.postDelayed(autoDismiss, millis);
    }

    @Override
    public void dismiss() {
        // Cancelled first, so a manual close leaves no queued second dismiss.
        handler.removeCallbacks(autoDismiss);
        Activity host = hostActivity();
        // Skips closing a dialog that is already hidden, or whose Activity is destroyed, where the
        // window manager can throw.
        if (!isShowing() || (host != null && host.isDestroyed())) {
            return;
        }
        super.dismiss();
    }

    private Activity hostActivity() {
        Context context = getContext();
        // Unwraps wrapper contexts, such as a theme wrapper around the Activity, until it reaches
        // an Activity; it returns null when the chain ends elsewhere, such as the application
        // context.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }
}
