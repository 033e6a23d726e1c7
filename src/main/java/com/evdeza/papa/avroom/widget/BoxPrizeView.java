/*
 * Shows room prize banners one at a time from the shared queue in GlobalMessagesManager, animating
 * each across the screen and then hiding itself. showNextPrize takes the head of that queue only
 * while no banner is animating, renders it with showAttachment and removes it. A UnifiedAttachment
 * builds a styled text line in the hat-king container that slides in from the left, and a
 * RoomBoxPrizeAttachment fills the box container, which slides in from the right. A delayed
 * handler message starts the matching slide-out. The end of that slide-out clears animating, hides
 * everything and posts a message that pulls the next queued item, so the queue keeps draining
 * without further calls.
 */
package com.evdeza.papa.avroom.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.SpannableBuilder;
import com.evdeza.papa.R;
import com.evdeza.papa.libcommon.util.DensityUtils;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.xchat_core.bean.RoomMessageInfo;
import com.evdeza.xchat_core.gift.GiftInfo;
import com.evdeza.xchat_core.im.custom.bean.CustomAttachment;
import com.evdeza.xchat_core.im.custom.bean.RoomBoxPrizeAttachment;
import com.evdeza.xchat_core.im.custom.bean.UnifiedAttachment;
import com.evdeza.xchat_core.manager.GlobalMessagesManager;
import com.evdeza.xchat_framework.util.util.ScreenUtil;
import com.orhanobut.logger.Logger;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 房间内内的：宝箱喜中礼物消息弹幕的消息
 */
public class BoxPrizeView extends RelativeLayout {

    private Context context;
    private TextView contentView;
    private RelativeLayout hatKingContainer;
    private RelativeLayout boxContainer;
    /**
     * True from the moment a banner starts sliding in until its slide-out ends; it stops
     * showNextPrize from starting a second banner over a running one.
     */
    private boolean animating;
    /**
     * Drives the timed steps: message 100 starts the box slide-out, 102 the hat-king slide-out,
     * and 101 shows the next queued item. Set to null on detach.
     */
    private MessageHandler handler;
    /**
     * Screen width in pixels, used as the off-screen start or end offset of every slide so banners
     * enter and leave fully outside the view.
     */
    private int boxOffset;
    private ImageView giftImg;
    private TextView ownerNick;
    private TextView giftNumber;
    private TextView openBoxName;

    public BoxPrizeView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public BoxPrizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public BoxPrizeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_box_prize, this, true);
        handler = new MessageHandler(this);

        hatKingContainer = findViewById(R.id.hat_king_container);
        boxContainer = findViewById(R.id.box_container);

        contentView = findViewById(R.id.tv_content);
        giftImg = findViewById(R.id.gift_img);
        ownerNick = findViewById(R.id.owner_nick);
        giftNumber = findViewById(R.id.gift_number);
        openBoxName = findViewById(R.id.open_box_name);

        boxOffset = ScreenUtil.getScreenWidth(context);

        // Starts hidden; showAttachment makes it visible, and the end of each slide-out hides it
        // again.
        setVisibility(View.GONE);
    }

    /**
     * Reads index 0 before showing it and removes it only after showAttachment returns. An empty
     * queue or a running banner leaves the queue untouched.
     */
    public void showNextPrize() {
        List<CustomAttachment> attachments = GlobalMessagesManager.get().getCustomAttachment();
        if (!animating && attachments.size() > 0) {
            CustomAttachment customAttachment = attachments.get(0);
            showAttachment(customAttachment);
            GlobalMessagesManager.get().removeCustomAttachment(0);
        }
    }

    /**
     * Follows the same check, show, then remove sequence on the same shared queue as
     * showNextPrize.
     */
    public void showNextPrizeQueued() {
        List<CustomAttachment> attachments = GlobalMessagesManager.get().getCustomAttachment();
        if (!animating && attachments.size() > 0) {
            CustomAttachment customAttachment = attachments.get(0);
            showAttachment(customAttachment);
            GlobalMessagesManager.get().removeCustomAttachment(0);
        }
    }

    /**
     * Null input returns before visibility changes. Each of the two handled types sets animating
     * and schedules its own slide-out; any other attachment type only makes the view visible.
     */
    private void showAttachment(CustomAttachment customAttachment) {
        if (customAttachment == null) return;
        this.setVisibility(View.VISIBLE);
        if (customAttachment instanceof UnifiedAttachment) {
            UnifiedAttachment unifiedAttachment = (UnifiedAttachment) customAttachment;
            SpannableBuilder builder = new SpannableBuilder(contentView);
            for (RoomMessageInfo msg : unifiedAttachment.msgList) {
                // type 1: text, type 2: image
                if (msg.type == 1) {
                    RoomMessageInfo.Text text = msg.text;
                    // A fresh Paint supplies the default text size, so text.size / orgTextSize
                    // gives a scale factor relative to that default rather than an absolute size.
                    Paint pt = new Paint();
                    float orgTextSize = pt.getTextSize();
                    // Colour normalisation example: " ff8800 " trims to "ff8800" and gains a
                    // leading # to become "#ff8800", and an empty value becomes "#FFFFFF".
                    // Color.parseColor throws IllegalArgumentException for anything it cannot
                    // parse.
                    String colorText = text.color.trim();
                    if (TextUtils.isEmpty(colorText)) {
                        colorText = "#FFFFFF";
                    }
                    if (!colorText.startsWith("#")) {
                        colorText = "#" + colorText;
                    }
                    builder.append(text.text, Color.parseColor(colorText), text.size / orgTextSize, text.font, context);
                } else if (msg.type == 2) {
                    RoomMessageInfo.Image bipImage = msg.image;
                    // Image width and height are treated as dp and converted to pixels for the
                    // span.
                    builder.append(bipImage.url,
                            DensityUtils.dip2px(context, bipImage.width),
                            DensityUtils.dip2px(context, bipImage.height),
                            bipImage.style);
                }
            }
            hatKingContainer.setVisibility(View.VISIBLE);
            contentView.setText(builder.build());
            // Set before the animator starts, so a showNextPrize call during the slide-in is
            // refused.
            animating = true;
            // Slides in from one screen width to the left over 700 ms. The slide-out is posted at
            // 2200 ms, which leaves the banner at rest for about 1500 ms.
            ObjectAnimator marqueeAnim = ObjectAnimator.ofFloat(hatKingContainer, "translationX", -boxOffset, 0)
                    .setDuration(700);
            marqueeAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            marqueeAnim.start();
            if (handler != null) {
                handler.sendEmptyMessageDelayed(102, 2200);
            }
        } else if (customAttachment instanceof RoomBoxPrizeAttachment) {
            RoomBoxPrizeAttachment bipAttach = (RoomBoxPrizeAttachment) customAttachment;
            GiftInfo gift = bipAttach.getGift();
            if (gift != null) {
                boxContainer.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(giftImg.getContext(), gift.getPicUrl(), giftImg);
                ownerNick.setText(bipAttach.getNick());
                Typeface fontType = Typeface.createFromAsset(context.getAssets(), "fonts/DIN-BoldItalic.otf");
                giftNumber.setTypeface(fontType);
                // Shown as x followed by the count; for example, a prize number of 5 displays
                // "x5".
                giftNumber.setText("x" + bipAttach.getPrizeNum());
                openBoxName.setText(bipAttach.getOpenBoxName());
                animating = true;
                // Enters from the right edge, the side opposite the hat-king banner, and leaves to
                // the left in slideOutBox.
                ObjectAnimator marqueeAnim = ObjectAnimator.ofFloat(boxContainer, "translationX", boxOffset, 0)
                        .setDuration(700);
                marqueeAnim.setInterpolator(new AccelerateDecelerateInterpolator());
                marqueeAnim.start();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(100, 2200);
                }
            }
        }
    }

    /**
     * Message 101 is sent only after animating is false and all containers are GONE, so the next
     * item starts from a reset state.
     */
    private void slideOutBox() {
        ObjectAnimator marqueeAnim = ObjectAnimator.ofFloat(boxContainer, "translationX", 0, -boxOffset)
                .setDuration(500);
        marqueeAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        marqueeAnim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                hatKingContainer.setVisibility(View.GONE);
                boxContainer.setVisibility(View.GONE);
                setVisibility(View.GONE);
                if (handler != null) {
                    handler.sendEmptyMessage(101);
                }
            }
        });
        marqueeAnim.start();
    }

    /**
     * Mirrors slideOutBox: the hat-king banner exits to the right, continuing the direction it
     * entered from.
     */
    private void slideOutHatKing() {
        ObjectAnimator marqueeAnim = ObjectAnimator.ofFloat(hatKingContainer, "translationX", 0, boxOffset)
                .setDuration(500);
        marqueeAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        marqueeAnim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                hatKingContainer.setVisibility(View.GONE);
                boxContainer.setVisibility(View.GONE);
                setVisibility(View.GONE);
                if (handler != null) {
                    handler.sendEmptyMessage(101);
                }
            }
        });
        marqueeAnim.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // removeCallbacksAndMessages(null) drops every pending message, so no slide-out or
        // next-item step runs after detach. Nulling the handler then makes the null checks
        // elsewhere skip scheduling.
        if (handler != null) {
            handler.removeMessages(101);
            handler.removeMessages(100);
            handler.removeMessages(102);
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        Logger.d("BoxPrizeView--->onDetachedFromWindow");
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * Static, and holding the view through a WeakReference, so delayed messages queued on the
     * looper keep no strong reference to the view. Once the view is collected, messages are
     * ignored.
     */
    private static class MessageHandler extends Handler {

        private WeakReference<BoxPrizeView> viewRef;

        MessageHandler(BoxPrizeView boxPrizeView) {
            viewRef = new WeakReference<>(boxPrizeView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (viewRef == null) return;
            BoxPrizeView view = viewRef.get();
            if (view == null) return;
            // Needs no animating check, because 101 is only posted from a slide-out end after
            // animating has been cleared.
            if (msg.what == 101) {
                List<CustomAttachment> attachments = GlobalMessagesManager.get().getCustomAttachment();
                if (attachments.size() > 0) {
                    CustomAttachment customAttachment = attachments.get(0);
                    view.showAttachment(customAttachment);
                    GlobalMessagesManager.get().removeCustomAttachment(0);
                }
            } else if (msg.what == 100) {
                view.slideOutBox();
            } else if (msg.what == 102) {
                view.slideOutHatKing();
            }
        }
    }
}
