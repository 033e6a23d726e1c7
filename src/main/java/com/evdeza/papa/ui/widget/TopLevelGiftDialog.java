/*
 * Top tier of the all-service gift notice: a full-screen dimmed window that plays the gift's
 * vggUrl animation once behind the notice. getShowMillis gives the first display time: 5 s with no
 * animation, 10 s while one loads. Once the animation is parsed, keepShowing is called with its
 * own length plus 5 s, and onFinished closes the dialog when the single loop ends. dismiss
 * detaches the callback before stopping playback, so stopping cannot call back into dismiss.
 */
package com.evdeza.papa.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.evdeza.papa.R;
import com.evdeza.papa.binding.DialogGiftAllServiceLevelThreeBinding;
import com.evdeza.papa.ui.widget.allservice.GiftDialog;
import com.evdeza.xchat_core.noble.AllServiceGiftProtocol;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.URL;

/**
 * 顶级全服礼物通知：全屏，在通知后面播放礼物的全屏特效（vggUrl）一遍，播完关闭；没有特效或加载失败时
 * 停留 5 秒。特效加载期间最多等 10 秒。
 */
public class TopLevelGiftDialog extends GiftDialog<DialogGiftAllServiceLevelThreeBinding> implements SVGACallback {

    private static final long PLAIN_MILLIS = 5000;
    private static final long LOADING_MILLIS = 10000;

    /**
     * Created only when there is an animation URL; it stays null for plain notices, which is why
     * dismiss checks it.
     */
    private SVGAImageView svgaView;

    public TopLevelGiftDialog(Context context, AllServiceGiftProtocol.DataBean product) {
        super(context, product);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_gift_all_service_level_three;
    }

    @Override
    protected long getShowMillis() {
        // Empty URL → 5000 ms; otherwise 10000 ms covers the load before the real length is known.
        return TextUtils.isEmpty(product.getVggUrl()) ? PLAIN_MILLIS : LOADING_MILLIS;
    }

    @Override
    protected void configureWindow(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        // Darkens what is behind the full-screen window by 30%.
        params.dimAmount = 0.3f;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    protected void onShowGift() {
        // No URL, or a root that cannot hold children, leaves the plain notice on the 5 s timer.
        if (TextUtils.isEmpty(product.getVggUrl()) || !(binding.getRoot() instanceof ViewGroup)) {
            return;
        }
        // 特效铺满整个弹窗，放在最底层，通知内容仍在上面
        svgaView = new SVGAImageView(getContext());
        ((ViewGroup) binding.getRoot()).addView(svgaView, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // One loop only, so onFinished fires after a single play; clearing after stop removes the
        // last frame.
        svgaView.setLoops(1);
        svgaView.setClearsAfterStop(true);
        svgaView.setCallback(this);
        try {
            new SVGAParser(getContext()).parse(new URL(product.getVggUrl()), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    // Parsing finishes later; if the dialog closed in the meantime, the result is
                    // dropped.
                    if (!isShowing()) {
                        return;
                    }
                    svgaView.setImageDrawable(new SVGADrawable(videoItem));
                    // Example: 75 frames at 15 FPS gives 75 × 1000 / 15 = 5000 ms of playback, so
                    // keepShowing gets 10000 ms; multiplying by 1000L first keeps the integer
                    // division in milliseconds.
                    svgaView.startAnimation();
                    // 加载计时不再适用：按特效一遍的时长重新计时，onFinished 正常会先关闭
                    keepShowing(videoItem.getFrames() * 1000L / videoItem.getFPS() + PLAIN_MILLIS);
                }

                @Override
                public void onError() {
                    // A load failure keeps the notice up for the plain 5 s.
                    keepShowing(PLAIN_MILLIS);
                }
            });
        } catch (Exception e) {
            // A malformed URL or any exception while starting the parse falls back to the same 5
            // s.
            keepShowing(PLAIN_MILLIS);
        }
    }

    @Override
    public void onFinished() {
        // Called when the single loop ends, so the dialog closes together with the animation.
        dismiss();
    }

    @Override
    public void onStep(int frame, double percentage) {
    }

    @Override
    public void onRepeat() {
    }

    @Override
    public void dismiss() {
        if (svgaView != null) {
            // 先摘掉回调，停止动画不会再回到 onFinished
            svgaView.setCallback(null);
            // Passing true also clears the current frame.
            svgaView.stopAnimation(true);
        }
        super.dismiss();
    }
}
