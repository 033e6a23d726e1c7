/*
 * Shows a PK scoreboard between a blue and a red team: a blue bar sized by the blue share of the
 * total, both scores, up to three avatars per side, a timer, and a winner badge or win animation.
 * setScore resizes the bar and posts message 1 to a private Handler. That handler replays two
 * light sweeps and, after the red sweep ends, schedules itself again two seconds later.
 * startCountDown drives the timer text through CountDownTimer2 and can play a winner SVGA when the
 * timer reports finishing, while showResult and showTie stop the timer. onDetachedFromWindow
 * cancels the timer, drops the handler and stops the SVGA, which ends the light loop.
 */
package com.evdeza.papa.avroom.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeza.papa.R;
import com.evdeza.papa.common.widget.CircleImageView;
import com.evdeza.papa.ui.webview.WebViewActivity;
import com.evdeza.papa.utils.AnimUtils;
import com.evdeza.papa.utils.CountDownTimer2;
import com.evdeza.papa.utils.DensityUtils;
import com.evdeza.papa.utils.SvgaUtils;
import com.evdeza.papa.utils.image.ImageLoader;
import com.evdeza.xchat_core.DemoCache;
import com.evdeza.xchat_core.initial.bean.WebPage;
import com.evdeza.xchat_core.room.bean.FindPkRankingListBean;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGACallback;
import com.orhanobut.logger.Logger;

import java.lang.ref.WeakReference;

/**
 * The four one-line public methods near the end only delegate to setScore, startCountDown,
 * showResult and showTie.
 */
public class PkProgressLayoutView extends LinearLayout {

    /**
     * 视图
     */
    private RelativeLayout blueTopLayout;
    private CircleImageView blueFirstAvatar;
    private CircleImageView blueSecondAvatar;
    private CircleImageView blueThirdAvatar;

    private RelativeLayout redTopLayout;
    private CircleImageView redThirdAvatar;
    private CircleImageView redSecondAvatar;
    private CircleImageView redFirstAvatar;

    private SVGAImageView winSvga;
    private TextView timeText;
    private ImageView winImage;
    private ImageView redProgress;
    private ImageView blueProgress;
    private TextView blueIntegralText;
    private TextView redIntegralText;
    private ImageView blueLight;
    private ImageView redLight;

    /**
     * Only one timer is alive at a time: starting, showing a result or tie, and detaching each
     * cancel and clear the previous one.
     */
    private CountDownTimer2 countDownTimer;
    /**
     * Set to null on detach. setScore and the light loop both check it before posting, so nothing
     * is rescheduled afterwards.
     */
    private ProgressHandler handler;
    /**
     * The last scores passed to setScore; playWinAnimation compares them to decide which side's
     * SVGA to play.
     */
    private int blueScore;
    private int redScore;

    private final String blueWinSvgaName = "pk_room_blue_win_progress.svga";
    private final String redWinSvgaName = "pk_room_red_win_progress.svga";

    /**
     * Lower bound in pixels for the blue bar, applied after the 20 to 80 percent clamp.
     */
    private int minProgressWidth = DensityUtils.dp2px(50.0F);

    private int labelOffset = DensityUtils.dp2px(40.0F);

    /**
     * Recomputed on every setScore from the red bar's measured width minus 4dp; the light offsets
     * below are derived from it for ProgressHandler.
     */
    private int barWidth = 0;
    private int blueLightOffset = 0;
    private int redLightOffset = 0;

    private Context context;

    public PkProgressLayoutView(Context context) {
        this(context, null);
    }

    public PkProgressLayoutView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PkProgressLayoutView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        initViews(context);
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_pk_progress_view, this);
        blueTopLayout = view.findViewById(R.id.layout_blue_top_three);
        blueFirstAvatar = view.findViewById(R.id.iv_top_blue_first);
        blueSecondAvatar = view.findViewById(R.id.iv_top_blue_second);
        blueThirdAvatar = view.findViewById(R.id.iv_top_blue_third);
        redTopLayout = view.findViewById(R.id.layout_red_top_three);
        redThirdAvatar = view.findViewById(R.id.iv_top_red_third);
        redSecondAvatar = view.findViewById(R.id.iv_top_red_second);
        redFirstAvatar = view.findViewById(R.id.iv_top_red_first);
        winSvga = view.findViewById(R.id.svga_win);
        timeText = view.findViewById(R.id.tv_time);
        winImage = view.findViewById(R.id.iv_win);
        redProgress = view.findViewById(R.id.iv_red_progress);
        blueProgress = view.findViewById(R.id.iv_blue_progress);
        blueIntegralText = view.findViewById(R.id.tv_blue_integral);
        redIntegralText = view.findViewById(R.id.tv_red_integral);
        blueLight = view.findViewById(R.id.iv_blue_light);
        redLight = view.findViewById(R.id.iv_red_light);
        // Both score labels share one typeface, loaded from the app's assets once here.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/DIN-BoldItalic.otf");
        blueIntegralText.setTypeface(typeface);
        redIntegralText.setTypeface(typeface);
        blueTopLayout.setOnClickListener(v -> onBlueTopClick(v));
        redTopLayout.setOnClickListener(v -> onRedTopClick(v));
        // The no-argument Handler constructor binds to the looper of the thread that constructs
        // this view.
        handler = new ProgressHandler(this);
    }

    /**
     * Opens the ranking page in WebViewActivity; without cached page info or a ranking link it
     * only logs and returns.
     */
    private void onBlueTopClick(View v) {
        WebPage pagesInfo = DemoCache.readPagesInfo();
        if (pagesInfo == null || TextUtils.isEmpty(pagesInfo.getPkRoomRanking())) {
            Logger.d("PK榜链接为空");
            return;
        }
        String link = pagesInfo.getPkRoomRanking();
        Logger.d("h5地址 ==" + link);
        WebViewActivity.start(getContext(), link);
    }

    /**
     * Uses the same ranking link as the blue side, with isRed=1 appended.
     */
    private void onRedTopClick(View v) {
        WebPage pagesInfo = DemoCache.readPagesInfo();
        if (pagesInfo == null || TextUtils.isEmpty(pagesInfo.getPkRoomRanking())) {
            Logger.d("PK榜链接为空");
            return;
        }
        String link = pagesInfo.getPkRoomRanking() + "?isRed=1";
        Logger.d("h5地址 ==" + link);
        WebViewActivity.start(getContext(), link);
    }

    /**
     * Call this after layout. Before redProgress is measured its width is 0, barWidth becomes
     * -4dp, and the blue bar falls back to minProgressWidth.
     */
    public void setScore(int blueScore, int redScore) {
        this.blueScore = blueScore;
        this.redScore = redScore;
        barWidth = redProgress.getWidth() - DensityUtils.dp2px(4.0F);
        float progress;
        // Equal scores, including 0 to 0, short-cut to an even split, so that case never divides
        // by a zero total.
        if (blueScore == redScore) {
            progress = 0.5f;
        } else {
            // Blue share of the total, e.g. 30 against 10 gives 0.75.
            progress = blueScore * 1.0f / (blueScore + redScore);
        }
        //限制最大和最小的宽度
        if (progress > 0.8) {
            progress = 0.8f;
        } else if (progress < 0.2) {
            progress = 0.2f;
        }
        int progressWidth = (int) (barWidth * progress);
        if (progressWidth < minProgressWidth) {
            progressWidth = minProgressWidth;
        }
        RelativeLayout.LayoutParams progressParams = (RelativeLayout.LayoutParams) blueProgress.getLayoutParams();
        progressParams.width = progressWidth;
        blueProgress.setLayoutParams(progressParams);
        blueIntegralText.setText(String.valueOf(blueScore));
        redIntegralText.setText(String.valueOf(redScore));
        // Travel distances for the light sweeps. With barWidth 300px, a 225px blue bar, 40dp as
        // 120px and 10dp as 30px: blue moves 225-120=105px, and red gets 300-225-120+30=-15.
        blueLightOffset = progressWidth - labelOffset;
        redLightOffset = barWidth - progressWidth - labelOffset + DensityUtils.dp2px(10.0F);
        // The badge sits just right of the boundary when red leads and 80dp left of it when blue
        // leads, and a tie hides it. setScore never makes the badge visible; only showResult does.
        if (this.redScore > this.blueScore) {
            winImage.setImageResource(R.drawable.icon_pk_room_win_text_red);
            RelativeLayout.LayoutParams redLayout = (RelativeLayout.LayoutParams) winImage.getLayoutParams();
            redLayout.leftMargin = progressWidth;
            winImage.setLayoutParams(redLayout);
        } else if (this.redScore < this.blueScore) {
            winImage.setImageResource(R.drawable.icon_pk_room_win_text_blue);
            RelativeLayout.LayoutParams blueLayout = (RelativeLayout.LayoutParams) winImage.getLayoutParams();
            blueLayout.leftMargin = progressWidth - DensityUtils.dp2px(80.0F);
            winImage.setLayoutParams(blueLayout);
        } else {
            winImage.setVisibility(View.GONE);
        }
        //展示流动动画
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Cancels any running timer and hides the badge first. A non-positive duration just shows
     * 00:00, with no timer and no win animation.
     */
    public void startCountDown(long ms, final String suffix, boolean isPlayEffect) {
        winImage.setVisibility(View.GONE);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (ms <= 0) {
            timeText.setText("00:00");
            return;
        }
        countDownTimer = new CountDownTimer2(ms);
        // Each tick writes the time followed by the suffix. The win animation runs only when
        // isPlayEffect is set and the timer reports finishing.
        countDownTimer.setListener((time, isFinish) -> updateCountDown(suffix, isPlayEffect, time, isFinish));
        countDownTimer.startCountUp();
    }

    private void updateCountDown(String suffix, boolean isPlayEffect, String time, boolean isFinish) {
        timeText.setText(time + suffix);
        if(isPlayEffect && isFinish) {
            playWinAnimation();
        }
    }

    /**
     * Places the SVGA using the blue bar's current width: 80dp left of the boundary for a blue
     * lead, or at the boundary for a red lead. Equal scores load neither animation.
     */
    private void playWinAnimation(){
        int blueWidth = blueProgress.getWidth();
        winSvga.setVisibility(VISIBLE);
        if(blueScore > redScore) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)winSvga.getLayoutParams();
            layoutParams.leftMargin = blueWidth - DensityUtils.dp2px(80.0F);
            winSvga.setLayoutParams(layoutParams);
            // Played with a count of 1, and onFinished hides the view again.
            SvgaUtils.loadSvgaLooped(winSvga, blueWinSvgaName, 1, new SVGACallback() {
                @Override
                public void onFinished() {
                    winSvga.setVisibility(GONE);
                }

                @Override
                public void onStep(int i, double v) {

                }

                @Override
                public void onRepeat() {

                }
            });
        } else if(blueScore < redScore) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)winSvga.getLayoutParams();
            layoutParams.leftMargin = blueWidth ;
            winSvga.setLayoutParams(layoutParams);
            SvgaUtils.loadSvgaLooped(winSvga, redWinSvgaName, 1, new SVGACallback() {
                @Override
                public void onFinished() {
                    winSvga.setVisibility(GONE);
                }

                @Override
                public void onStep(int i, double v) {

                }

                @Override
                public void onRepeat() {

                }
            });
        }
    }

    /**
     * Stops the timer, shows the final text and reveals the badge as the last setScore placed it.
     */
    public void showResult(String time) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        timeText.setText(time);
        winImage.setVisibility(View.VISIBLE);
    }

    /**
     * setScore(0, 0) resets the bar to an even split, hides the badge again and restarts the light
     * sweep.
     */
    public void showTie(String message) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        winImage.setVisibility(View.GONE);
        timeText.setText(message);
        setScore(0, 0);
    }


    public void setProgress(int blueScore, int redScore) { setScore(blueScore, redScore); }
    public void startCountdown(long ms, String suffix, boolean isPlayEffect) { startCountDown(ms, suffix, isPlayEffect); }
    public void showEndState(String time) { showResult(time); }
    public void showIdleState(String message) { showTie(message); }

    /**
     * Null input is ignored. Totals always go through setScore, but the avatars refresh only when
     * blueRankList is non-null, and redRankList is also read in that case.
     */
    public void setRankingListData(FindPkRankingListBean findPkRankingListBean) {
        if (findPkRankingListBean == null) {
            return;
        }
        setScore(findPkRankingListBean.blueTotal, findPkRankingListBean.redTotal);
        if (findPkRankingListBean.blueRankList != null) {
            String blueOneUrl = "";
            String blueTwoUrl = "";
            String blueThreeUrl = "";
            String redOneUrl = "";
            String redTwoUrl = "";
            String redThreeUrl = "";
            // Only the first three entries of each list are used. Blue entry 0 fills the third
            // avatar and entry 2 the first, while red entries fill in order. Any avatar left with
            // an empty URL is hidden.
            for (int i = 0; i < findPkRankingListBean.blueRankList.size(); i++) {
                if (i == 0) {
                    blueThreeUrl = findPkRankingListBean.blueRankList.get(i);
                } else if (i == 1) {
                    blueTwoUrl = findPkRankingListBean.blueRankList.get(i);
                } else if (i == 2) {
                    blueOneUrl = findPkRankingListBean.blueRankList.get(i);
                }
            }
            for (int i = 0; i < findPkRankingListBean.redRankList.size(); i++) {
                if (i == 0) {
                    redOneUrl = findPkRankingListBean.redRankList.get(i);
                } else if (i == 1) {
                    redTwoUrl = findPkRankingListBean.redRankList.get(i);
                } else if (i == 2) {
                    redThreeUrl = findPkRankingListBean.redRankList.get(i);
                }
            }
            if (!TextUtils.isEmpty(blueOneUrl)) {
                blueFirstAvatar.setVisibility(VISIBLE);
                ImageLoader.loadCenterCrop(blueOneUrl, blueFirstAvatar);
            } else {
                blueFirstAvatar.setVisibility(GONE);
            }
            if (!TextUtils.isEmpty(blueTwoUrl)) {
                blueSecondAvatar.setVisibility(VISIBLE);
                ImageLoader.loadCenterCrop(blueTwoUrl, blueSecondAvatar);
            } else {
                blueSecondAvatar.setVisibility(GONE);
            }
            if (!TextUtils.isEmpty(blueThreeUrl)) {
                blueThirdAvatar.setVisibility(VISIBLE);
                ImageLoader.loadCenterCrop(blueThreeUrl, blueThirdAvatar);
            } else {
                blueThirdAvatar.setVisibility(GONE);
            }
            if (!TextUtils.isEmpty(redOneUrl)) {
                redFirstAvatar.setVisibility(VISIBLE);
                ImageLoader.loadCenterCrop(redOneUrl, redFirstAvatar);
            } else {
                redFirstAvatar.setVisibility(GONE);
            }
            if (!TextUtils.isEmpty(redTwoUrl)) {
                redSecondAvatar.setVisibility(VISIBLE);
                ImageLoader.loadCenterCrop(redTwoUrl, redSecondAvatar);
            } else {
                redSecondAvatar.setVisibility(GONE);
            }
            if (!TextUtils.isEmpty(redThreeUrl)) {
                redThirdAvatar.setVisibility(VISIBLE);
                ImageLoader.loadCenterCrop(redThreeUrl, redThirdAvatar);
            } else {
                redThirdAvatar.setVisibility(GONE);
            }
        }
    }

    /**
     * Nulling the handler is what stops the light loop, since setScore and the animation end
     * listener both check it. The SVGA is stopped with its clear flag set.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if(winSvga != null) {
            winSvga.stopAnimation(true);
        }
    }


    /**
     * Static with a WeakReference, so queued or delayed messages never keep the view alive. It
     * owns the two light animators so that each restart can cancel the previous pair.
     */
    private static class ProgressHandler extends Handler {

        private AnimatorSet blueAnimator;

        private AnimatorSet redAnimator;

        private WeakReference<PkProgressLayoutView> viewRef;

        ProgressHandler(PkProgressLayoutView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (viewRef == null) {
                return;
            }
            PkProgressLayoutView view = viewRef.get();
            if (view == null) {
                return;
            }
            // Cancels both running animators and removes pending repeats before starting new ones,
            // so repeated setScore calls never stack loops. Listeners are removed before cancel
            // because cancelling fires onAnimationEnd, which would hide the lights and queue
            // another repeat.
            if (msg.what == 1) {
                view.blueLight.setVisibility(VISIBLE);
                view.redLight.setVisibility(VISIBLE);
                if (blueAnimator != null) {
                    blueAnimator.removeAllListeners();
                    blueAnimator.cancel();
                }
                if (redAnimator != null) {
                    redAnimator.removeAllListeners();
                    redAnimator.cancel();
                }
                view.handler.removeMessages(1);
                // Both sweeps get the same timing arguments. Red's offset is negated so it travels
                // in the opposite direction to blue.
                blueAnimator = AnimUtils.playTranslateAndFade(view.blueLight, 0.0f, view.blueLightOffset, 1.0f, 0.2f, 1000);
                redAnimator = AnimUtils.playTranslateAndFade(view.redLight, 0.0f, -view.redLightOffset, 1.0f, 0.2f, 1000);
                // Only the red animator drives the loop: its end hides both lights and, if the
                // view still has a handler, schedules the next sweep 2000ms later.
                redAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        view.blueLight.setVisibility(GONE);
                        view.redLight.setVisibility(GONE);
                        if (view.handler == null) {
                            return;
                        }
                        view.handler.removeMessages(1);
                        view.handler.sendEmptyMessageDelayed(1, 2000);
                    }
                });
            }
        }
    }
}
