/*
 * Plays a one-shot SVGA animation for a room gift or card message and reports through
 * GiftEffectListener when it is over. playGift picks the gift or card URL from the message, marks
 * anim true and hands the URL to loadSvga. It reports the end at once when the message is neither
 * kind. loadSvga asks SvgaCache for a parsed entity and, on a cache miss, parses the URL itself
 * and stores the result. Either way the drawable is set and started, and gift effects also fade in
 * a background view. The player's onFinished callback, or a parse error, hides that background,
 * clears anim and notifies the listener.
 */
package com.evdeza.papa.avroom.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.netease.nim.uikit.common.util.string.StringUtil;
import com.evdeza.papa.R;
import com.evdeza.views.svga.SvgaCache;
import com.evdeza.views.svga.SvgaLoadCallback;
import com.evdeza.xchat_core.gift.GiftInfo;
import com.evdeza.xchat_core.room.bean.SvgaRoomMsgBean;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.URL;

/**
 * 房间内发送送礼物的SVGA动画
 */
public class GiftEffectView extends RelativeLayout implements SVGACallback {

    private View background;
    private SVGAImageView svgaImage;
    private GiftEffectListener listener;

    public boolean getAnim() {
        return anim;
    }

    public void setAnim(boolean anim) {
        this.anim = anim;
    }

    /**
     * True from playGift until onFinished or stopAnim runs; getAnim and isPlaying both read it.
     */
    private boolean anim;

    public GiftEffectView(Context context) {
        super(context);
        initView();
    }

    public GiftEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GiftEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setGiftEffectListener(GiftEffectListener listener) {
        this.listener = listener;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_gift_effect, this, true);
        svgaImage = findViewById(R.id.svga_imageview);
        svgaImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        svgaImage.setCallback(this);
        svgaImage.setClearsAfterStop(true);
        // One loop plays each effect once, after which the player calls onFinished on this view,
        // its registered callback. setClearsAfterStop blanks the image once playback stops.
        svgaImage.setLoops(1);

        background = findViewById(R.id.svga_imageview_bg);
    }

    public void playGift(SvgaRoomMsgBean svgaRoomMsgBean) {
        if (svgaRoomMsgBean == null) return;
        anim = true;
        // The gift path needs both the has-picture flag and a non-empty URL; the card path needs
        // only a non-empty svgaUrl.
        if (svgaRoomMsgBean.isGiftSvga() && svgaRoomMsgBean.giftSvga != null) {
            GiftInfo giftInfo = svgaRoomMsgBean.giftSvga.getGift();
            if (giftInfo != null && giftInfo.isHasVggPic() && !StringUtil.isEmpty(giftInfo.getVggUrl())) {
                loadSvga(giftInfo.getVggUrl(), false);
            }
        } else if (svgaRoomMsgBean.isCardSvga() && svgaRoomMsgBean.cardSvga != null) {
            if (!TextUtils.isEmpty(svgaRoomMsgBean.cardSvga.svgaUrl)) {
                loadSvga(svgaRoomMsgBean.cardSvga.svgaUrl, true);
            }
        } else {
            // Clears the flag and notifies the listener straight away, so the listener still hears
            // of an end when nothing was played.
            anim = false;
            if (listener != null) {
                listener.onEffectEnd();
            }
        }
    }

    private void loadSvga(final String svgaUrl, final boolean isCard) {
        // Stops and clears any running effect first, so the previous frame does not stay on screen
        // while the new entity loads.
        svgaImage.stopAnimation(true);
        SvgaCache.getInstance().loadCardSvga(svgaUrl, new SvgaLoadCallback() {
            @Override
            public void onComplete(SVGAVideoEntity videoEntity) {
                super.onComplete(videoEntity);
                SVGADrawable drawable = new SVGADrawable(videoEntity);
                svgaImage.setImageDrawable(drawable);
                svgaImage.startAnimation();
                if (!isCard) {
                    background.setVisibility(View.VISIBLE);
                    // Only gift effects get the 800 ms background fade-in; card effects play
                    // without the background.
                    ObjectAnimator marqueeAnim = ObjectAnimator.ofFloat(background, "alpha", 0, 2)
                            .setDuration(800);
                    marqueeAnim.setInterpolator(new AccelerateDecelerateInterpolator());
                    marqueeAnim.start();
                }
            }

            @Override
            public void onCacheMiss(final String url) {
                super.onCacheMiss(url);
                try {
                    SvgaCache.getInstance().getParser().parse(new URL(url), new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(SVGAVideoEntity videoEntity) {
                            SvgaCache.getInstance().putCardCached(url, videoEntity);
                            SVGADrawable drawable = new SVGADrawable(videoEntity);
                            svgaImage.setImageDrawable(drawable);
                            svgaImage.startAnimation();
                            if (!isCard) {
                                background.setVisibility(View.VISIBLE);
                                ObjectAnimator marqueeAnim = ObjectAnimator.ofFloat(background, "alpha", 0, 2)
                                        .setDuration(800);
                                marqueeAnim.setInterpolator(new AccelerateDecelerateInterpolator());
                                marqueeAnim.start();
                            }
                        }

                        @Override
                        public void onError() {
                            // A parse failure goes through onFinished, so anim is cleared and the
                            // listener still gets its end notification.
                            onFinished();
                        }
                    });
                } catch (Exception e) {
                    // new URL throws MalformedURLException for a malformed string; it is caught
                    // and printed, and no further callback follows.
                    e.printStackTrace();
                }
            }
        });
    }

    public boolean isPlaying() { return anim; }

    public void playEffect(SvgaRoomMsgBean svgaRoomMsgBean) { playGift(svgaRoomMsgBean); }

    /**
     * release and stopAnim clear anim but do not call the listener, unlike onFinished.
     */
    public void release() { stopAnim(); }

    public void stopAnim() {
        if (svgaImage != null) {
            svgaImage.stopAnimation(true);
        }
        anim = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops and clears playback on detach but leaves anim unchanged.
        if (svgaImage != null) {
            svgaImage.stopAnimation(true);
        }
    }

    @Override
    public void onFinished() {
        // Hides the background, clears anim and reports the end.
        background.setVisibility(View.GONE);
        anim = false;
        if (listener != null) {
            listener.onEffectEnd();
        }
    }

    @Override
    public void onStep(int i, double v) {

    }

    @Override
    public void onRepeat() {

    }

    /**
     * 礼物特效动画播放结束监听
     */
    public interface GiftEffectListener {
        void onEffectEnd();
    }

}
