/*
 * Shows queued global gift notices one at a time as an animated banner and hands queued prizes to
 * the prize view. A NoticeHandler drives the cycle. Message 100 takes the head of the
 * GlobalMessagesManager notice list, removes it and shows it. showNotice posts 101 five seconds
 * later, and 101 fades the banner out. When the fade ends, the view posts 100 again unless paused,
 * so the queue drains in order. Detaching clears pending messages and drops the handler, which
 * ends the chain.
 */
package com.evdeza.papa.avroom.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evdeza.papa.R;
import com.evdeza.papa.avroom.activity.AVRoomActivity;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.papa.utils.fresco.FrescoUtils;
import com.evdeza.xchat_core.im.custom.bean.GlobalNoticeAttachment;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.GlobalMessagesManager;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.orhanobut.logger.Logger;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * 全局通知
 */
public class GlobalNoticeView extends RelativeLayout {
    private SVGAImageView svgaImage;
    private RelativeLayout noticeView;
    private RelativeLayout container;
    private BoxPrizeView boxPrizeView;
    private TextView messageInfo, goForWatch, distance;
    private SimpleDraweeView background;
    private ImageView sendAvatar, receiveAvatar, giftImage, halo;
    private TextView sendNickname, receiveNickname, actionText, giftNum;
    private SimpleDraweeView giftBox;
    private NoticeHandler handler;
    /**
     * True from showNotice until the fade-out ends; start() reads it so it does not post a second
     * 100 while a banner is on screen.
     */
    private boolean showing;//是否显示通知
    /**
     * Read only when the fade-out ends: if set, the next notice is not requested.
     */
    private boolean paused = false;
    private OnWatchViewClickListener watchListener;
    private Context context;

    public GlobalNoticeView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public void setWatchViewClickListener(OnWatchViewClickListener watchListener) {
        this.watchListener = watchListener;
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_global_notice, this, true);
        svgaImage = findViewById(R.id.svga_imageview);
        noticeView = findViewById(R.id.rl_global_notice_view);
        container = findViewById(R.id.layout_global_notice);
        boxPrizeView = findViewById(R.id.box_prize_view);
        messageInfo = findViewById(R.id.message_info);
        goForWatch = findViewById(R.id.go_for_watch);
        background = findViewById(R.id.iv_global_notice_bg);
        sendAvatar = findViewById(R.id.avatar_send_gift);
        receiveAvatar = findViewById(R.id.avatar_receive_gift);
        giftImage = findViewById(R.id.gift_image);
        distance = findViewById(R.id.distance);
        sendNickname = findViewById(R.id.nickname_send_gift);
        receiveNickname = findViewById(R.id.nickname_receive_gift);
        halo = findViewById(R.id.halo);
        actionText = findViewById(R.id.action);
        giftNum = findViewById(R.id.gift_num);
        giftBox = findViewById(R.id.gift_box);

        // Plays each effect once and clears the last frame when it stops, so a finished animation
        // leaves nothing behind.
        svgaImage.setClearsAfterStop(true);
        svgaImage.setLoops(1);
        // Hidden until the first notice arrives.
        noticeView.setVisibility(GONE);
        handler = new NoticeHandler(this);
    }

    /**
     * Stops the effect and hides the banner at once. A pending 101 still runs hideNotice, but its
     * end listener sees paused and does not fetch the next notice.
     */
    public void pause() {
        paused = true;
        if (svgaImage != null) {
            svgaImage.stopAnimation(true);
        }
        if (boxPrizeView != null) {
            boxPrizeView.hide();
        }
        if (noticeView != null) {
            noticeView.setVisibility(GONE);
        }
    }

    public void resume() {
        paused = false;
        // Posts 100 only when the queue is not empty; unlike start(), it does not check showing.
        if (GlobalMessagesManager.get().getNoticeAttachmentList().size() > 0) {
            if (handler != null) {
                handler.sendEmptyMessage(100);//这里走的是handler的handleMessage
            }
        }
        // Prizes use a separate queue (getCustomAttachment) that is handled by boxPrizeView, not
        // by the handler.
        if (GlobalMessagesManager.get().getCustomAttachment().size() > 0) {
            boxPrizeView.showNextPrize();
        }
    }

    public void start() {
        paused = false;
        // If a banner is already showing, its pending hide will chain the next notice, so no extra
        // 100 is posted.
        if (!showing && handler != null) {
            handler.sendEmptyMessage(100);//这里走的是handler的handleMessage
        }
        boxPrizeView.showNextPrizeQueued();
    }

    //显示通知
    private void showNotice(GlobalNoticeAttachment attachment) {
        // A null attachment leaves showing false and schedules no hide, so the chain pauses until
        // the next start or resume.
        if (attachment == null)
            return;

        noticeView.setVisibility(VISIBLE);
        showing = true;

        ImageLoader.loadImage(context, attachment.getFromAvatar(), sendAvatar);
        ImageLoader.loadImage(context, attachment.getTargetAvatar(), receiveAvatar);
        sendNickname.setText(attachment.getFromNick());
        receiveNickname.setText(attachment.getTargetNick());
        actionText.setText(attachment.getAction());

        // The font is loaded from assets on every notice.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/DIN-BoldItalic.otf");
        giftNum.setTypeface(typeface);
        giftNum.setText(attachment.getNum());
        if (attachment.getGift() != null && !TextUtils.isEmpty(attachment.getGift().getGiftUrl())) {
            ImageLoader.loadImage(context, attachment.getGift().getGiftUrl(), giftImage);
        }

        messageInfo.setText(attachment.getMsg());

        // Gift-box notices (giftBoxId > 0) get the blue style and the box image, with the message
        // hidden and the distance view shown.
        if (attachment.getGift() != null && attachment.getGift().getGiftBoxId() > 0) {
            halo.setImageResource(R.drawable.blue_halo);
            FrescoUtils.loadResource(background, R.drawable.bg_gift_box_global_notice);
            FrescoUtils.loadUrl(giftBox, attachment.getGift().getGiftBoxVggUrl());
            giftBox.setVisibility(View.VISIBLE);
            messageInfo.setVisibility(View.GONE);
            distance.setVisibility(View.VISIBLE);
            goForWatch.setBackgroundResource(R.drawable.selector_blue_go_for_watch);
        } else {
            halo.setImageResource(R.drawable.global_halo);
            FrescoUtils.loadResource(background, R.drawable.bg_global_notice);
            giftBox.setVisibility(View.GONE);
            // The message shows only when it is non-empty and level > 1; distance takes the
            // opposite condition, so exactly one of the two is visible. Example: level 1 with text
            // hides the message and shows distance.
            messageInfo.setVisibility(!TextUtils.isEmpty(attachment.getMsg()) && attachment.getLevel() > 1 ? View.VISIBLE : View.GONE);
            distance.setVisibility(!TextUtils.isEmpty(attachment.getMsg()) && attachment.getLevel() > 1 ? View.GONE : View.VISIBLE);
            goForWatch.setBackgroundResource(R.drawable.selector_yellow_go_for_watch);
        }
        // The watch button appears only for level 2 and above, in both styles.
        goForWatch.setVisibility(attachment.getLevel() > 1 ? View.VISIBLE : View.GONE);

        // The listener is rebound for each notice and captures this attachment's room id. Without
        // an external listener, it opens the room unless the current room's uid already equals
        // that id.
        goForWatch.setOnClickListener((view) -> {
            if (watchListener != null) {
                watchListener.onWatchViewClick(attachment.getRoomId());
            } else {
                if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
                    if (AvRoomDataManager.get().mCurrentRoomInfo.getUid() == attachment.getRoomId()) {
                        return;
                    }
                }
                AVRoomActivity.launch(context, attachment.getRoomId());
            }
        });
        // The full-screen effect plays only for level 3 and above with a non-empty URL. A
        // malformed URL is caught here and only printed.
        if (attachment.getLevel() >= 3 && !TextUtils.isEmpty(attachment.getFullUrl())) {
            try {
                playSvga(attachment.getFullUrl());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Scaling 0.5 → 1.2 → 1 over 300 ms gives a pop-in; X and Y are separate animators with
        // the same timing.
        ObjectAnimator iconAnimRatioX = ObjectAnimator.ofFloat(container, "scaleX", 0.5f, 1.2f, 1f).setDuration(300);
        iconAnimRatioX.setInterpolator(new AccelerateDecelerateInterpolator());
        iconAnimRatioX.start();

        ObjectAnimator iconAnimRatioY = ObjectAnimator.ofFloat(container, "scaleY", 0.5f, 1.2f, 1f).setDuration(300);
        iconAnimRatioY.setInterpolator(new AccelerateDecelerateInterpolator());
        iconAnimRatioY.start();

        ObjectAnimator messageInfoAlpha = ObjectAnimator.ofFloat(messageInfo, "alpha", 0f, 1f).setDuration(300);
        messageInfoAlpha.setInterpolator(new AccelerateDecelerateInterpolator());
        messageInfoAlpha.start();

        ObjectAnimator watchAlpha = ObjectAnimator.ofFloat(goForWatch, "alpha", 0f, 1f).setDuration(300);
        watchAlpha.setInterpolator(new AccelerateDecelerateInterpolator());
        watchAlpha.start();

        // The container fades in over 150 ms, half the time of the other animations.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(container, "alpha", 0f, 1f).setDuration(150);
        alpha.setInterpolator(new AccelerateDecelerateInterpolator());
        alpha.start();

        // Schedules the hide after 5000 ms. If the handler is null after a detach, the banner
        // stays up.
        if (handler != null)
            handler.sendEmptyMessageDelayed(101, 5 * 1000);
    }

    /**
     * Fades the banner out over 300 ms. The end listener is what advances the queue: it clears
     * showing, hides the view and posts 100 unless paused.
     */
    public void hideNotice() {
        ObjectAnimator messageInfoAlpha = ObjectAnimator.ofFloat(messageInfo, "alpha", 1f, 0f).setDuration(300);
        messageInfoAlpha.setInterpolator(new AccelerateDecelerateInterpolator());
        messageInfoAlpha.start();

        ObjectAnimator goForWatchAlpha = ObjectAnimator.ofFloat(goForWatch, "alpha", 1f, 0f).setDuration(300);
        goForWatchAlpha.setInterpolator(new AccelerateDecelerateInterpolator());
        goForWatchAlpha.start();

        ObjectAnimator alpha = ObjectAnimator.ofFloat(container, "alpha", 1f, 0f).setDuration(300);
        alpha.setInterpolator(new AccelerateDecelerateInterpolator());
        alpha.start();
        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showing = false;
                noticeView.setVisibility(GONE);
                if (paused) {
                    return;
                }
                if (handler != null)
                    handler.sendEmptyMessage(100);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            // Drops any pending show or hide; nulling the handler also stops hideNotice from
            // chaining further.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (svgaImage != null) {
            svgaImage.stopAnimation(true);
        }
        Logger.d((Object) "GlobalNoticeView--->onDetachedFromWindow");
    }

    private void playSvga(String svgaUrl) throws MalformedURLException {
        // Skipped entirely when gift effects are switched off for the room.
        if (!AvRoomDataManager.get().mIsNeedGiftEffect) {
            return;
        }
        SVGAParser parser = new SVGAParser(getContext());
        // Parsing runs asynchronously. Errors are ignored, and on success the drawable plays once,
        // as set in initViews.
        parser.parse(new URL(svgaUrl), new SVGAParser.ParseCompletion() {
            @Override
            public void onError() {

            }

            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                SVGADrawable drawable = new SVGADrawable(videoItem);
                svgaImage.setImageDrawable(drawable);
                svgaImage.startAnimation();
            }
        });
    }

    public interface OnWatchViewClickListener {
        void onWatchViewClick(long uid);
    }

    /**
     * Static, holding only a weak reference, so queued messages do not keep a detached view alive.
     */
    private static class NoticeHandler extends Handler {
        private WeakReference<GlobalNoticeView> viewRef;

        NoticeHandler(GlobalNoticeView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (viewRef == null)
                return;

            GlobalNoticeView view = viewRef.get();
            if (view == null)
                return;

            // 100 shows the head of the list and then removes it. An empty list does nothing, so
            // the cycle stops until start or resume posts 100 again.
            if (msg.what == 100) {
                List<GlobalNoticeAttachment> noticeAttachmentList =
                        GlobalMessagesManager.get().getNoticeAttachmentList();
                if (noticeAttachmentList.size() > 0) {
                    view.showNotice(noticeAttachmentList.get(0));
                    GlobalMessagesManager.get().removeGlobalNoticeAttachment(0);
                }
            } else if (msg.what == 101) {
                view.hideNotice();
            }
        }
    }
}
