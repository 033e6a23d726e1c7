/*
 * Plays queued full-screen SVGA gift animations one at a time, fading in a background view behind
 * each. playVggUrl parses a remote SVGA file and starts it. The library's onFinished callback then
 * hides the background, clears playing and starts the next queued gift. The layout also registers
 * two gift frame layouts with a GiftLayoutController.
 */
package com.evdeza.papa.avroom.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.evdeza.papa.R;
import com.evdeza.papa.ui.gift.widget.GiftFrameLayout;
import com.evdeza.papa.ui.gift.widget.GiftLayoutController;
import com.evdeza.papa.ui.gift.widget.GiftLayoutListener;
import com.evdeza.xchat_core.gift.GiftInfo;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class GiftView extends RelativeLayout implements SVGACallback {
    private GiftFrameLayout leftLayout;
    private GiftFrameLayout rightLayout;
    private GiftLayoutController layoutController;

    private List<GiftInfo> pendingGifts;
    /**
     * Set when parsing starts and cleared on a parse error or when playback finishes.
     */
    private boolean playing;

    private SVGAImageView svgaView;
    private View svgaBackground;
    private int type;

    public GiftView(Context context) {
        super(context);
        init();
    }

    public GiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_gift_view, this, true);
        initViews();
    }

    private void initViews() {
        leftLayout = findViewById(R.id.gift_layout_1);
        rightLayout = findViewById(R.id.gift_layout_2);
        layoutController = new GiftLayoutController();
        pendingGifts = new ArrayList<>();
        SparseArray<GiftFrameLayout> sparseArray = new SparseArray<>();
        sparseArray.append(0, leftLayout);
        sparseArray.append(1, rightLayout);
        // The controller gets the left and right layouts under keys 0 and 1.
        layoutController.setGiftLayout(false, sparseArray).setAnimationListener(new GiftLayoutListener());
        svgaView = findViewById(R.id.svga_imageview);
        svgaView.setCallback(this);
        // Playing a single loop and clearing after stop make each gift end with onFinished, which
        // advances the queue.
        svgaView.setClearsAfterStop(true);
        svgaView.setLoops(1);
        svgaBackground = findViewById(R.id.svga_imageview_bg);
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * A malformed URL throws before parsing starts, after playing has already been set.
     */
    private void playVggUrl(String vggUrl) throws MalformedURLException {
        playing = true;
        SVGAParser parser = new SVGAParser(this.getContext());
        parser.parse(new URL(vggUrl), new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(final SVGAVideoEntity svgaVideoEntity) {
                SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                svgaView.setImageDrawable(drawable);
                svgaView.startAnimation();
                GiftView.this.svgaBackground.setVisibility(VISIBLE);
                // Fades the background in over 800 ms with ease-in-out.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(svgaBackground, "alpha", 0f, 2f);
                objectAnimator.setDuration(800);
                objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                objectAnimator.start();
            }

            @Override
            public void onError() {
                // On a parse error only the flag is reset, and the queue does not advance.
                GiftView.this.playing = false;

            }
        });
    }

    private void playNextGift() {
        if (pendingGifts != null) {
            if (pendingGifts.size() > 0) {
                try {
                    playVggUrl(pendingGifts.get(0).getVggUrl());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                // The head is removed even when its URL failed to parse, so a malformed entry is
                // skipped rather than retried.
                pendingGifts.remove(0);
            }
        }
    }

    //隐藏背景并播放队列中的下一个
    @Override
    public void onFinished() {
        svgaBackground.setVisibility(GONE);
        playing = false;
        playNextGift();
    }

    @Override
    public void onStep(int i, double v) {

    }

    @Override
    public void onRepeat() {

    }

}
