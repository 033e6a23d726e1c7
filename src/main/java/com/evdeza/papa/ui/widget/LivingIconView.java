/*
 * Draws a row of rounded bars that stand on the bottom padding edge and rise and fall in a wave
 * while the view is both running and attached to a window. A pooled AnimationTask loop rewrites
 * each Bar height from a sine of its index plus a growing phase. It then posts an invalidate so
 * onDraw repaints on the UI thread. The running and attached flags are shared with that worker
 * thread. A task is queued only when both hold, from start or onAttachedToWindow, and is removed
 * on stop or detach.
 */
package com.evdeza.papa.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.evdeza.papa.ui.widget.marqueeview.DensityUtils;
import com.evdeza.xchat_core.threadpool.ThreadPoolFactory;
import com.evdeza.xchat_core.threadpool.manager.ThreadTaskObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 房间用户正在直播状态的View
 */

public class LivingIconView extends View {

    private Context context;
    private Paint paint = new Paint();
    //波动的块数
    private List<Bar> bars = new ArrayList<>();
    //默认3个条柱
    private int blockCount = 3;
    //每个条柱的宽度
    private int blockWidth = 0;
    //间隔
    private int blockGap = 0;
    //起始横坐标
    private float startX;
    //最底部Y坐标
    private float bottomY;
    //画笔颜色
    private int color = Color.WHITE;
    //速度
    private volatile long speed = 30;

    /**
     * Set by start and stop, and read by the worker loop, which ends once it turns false.
     */
    private volatile boolean running = false;

    /**
     * Mirrors window attachment, so an animation started while detached waits for
     * onAttachedToWindow.
     */
    private volatile boolean attached = false;

    private AnimationTask animationTask = null;

    public LivingIconView(Context context) {
        super(context);
        initView(context);
    }

    public LivingIconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LivingIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.O)
    public LivingIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Every constructor ends here, so the view starts with blockCount bars of zero height.
     */
    private void initView(Context context) {
        this.context = context;
        paint.setAntiAlias(true);
        paint.setColor(color);
        for (int i = 0; i < blockCount; i++) {
            bars.add(new Bar(0));
        }
    }

    public void setBlockNum(int blockNum) {
        this.blockCount = blockNum;
        // Locks the same list the worker locks while it writes heights, so a rebuild and a frame
        // update don't interleave.
        synchronized (bars) {
            if (!bars.isEmpty()) {
                bars.clear();
            }
            for (int i = 0; i < blockCount; i++) {
                bars.add(new Bar(0));
            }
        }
        // onLayout recomputes blockWidth only while it is zero or less, so a new count after the
        // first layout keeps the old width.
        requestLayout();
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(this.color);
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        bottomY = getHeight() - getPaddingBottom();
        blockGap = DensityUtils.dip2px(context, 2f);
        if (blockWidth <= 0) {
            // Example: a width of 30px with no padding, 3 bars and a 4px gap (2dp at density 2)
            // gives (30 - 8) / 3 = 7px by integer division.
            blockWidth = (getWidth() - getPaddingLeft() - getPaddingRight() - blockGap * (blockCount - 1)) / blockCount;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        startX = 0 + getPaddingLeft();
        for (int i = 0; i < bars.size(); i++) {
            RectF rect = new RectF();
            rect.left = startX;
            // Heights grow upward from bottomY, and bars the worker has not yet set draw with zero
            // height.
            rect.top = bottomY - bars.get(i).getHeight2();
            rect.right = startX + blockWidth;
            rect.bottom = bottomY;
            canvas.drawRoundRect(rect, DensityUtils.dip2px(context, 2), DensityUtils.dip2px(context, 2), paint);
            // Bars are placed left to right, each one bar width plus one gap after the last.
            startX += blockGap + blockWidth;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // Resumes an animation that start requested while the view was off the window.
        if (running && animationTask == null) {
            animationTask = new AnimationTask(this);
            ThreadPoolFactory.getThreadPoolManager().addTask(animationTask);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        if (animationTask != null) {
            // Clearing the field lets start or a later attach queue a fresh task, and the loop
            // also ends by itself once attached is false.
            ThreadPoolFactory.getThreadPoolManager().removeTask(animationTask);
            animationTask = null;
        }
    }

    public void startAnim() { start(); }
    public void stopAnim() { stop(); }

    /**
     * 开始动画
     */
    public void start() {
        if (!running) {
            // When detached, only running is set here, and onAttachedToWindow then queues the
            // task.
            if (attached && animationTask == null) {
                animationTask = new AnimationTask(this);
                ThreadPoolFactory.getThreadPoolManager().addTask(animationTask);
            }
            running = true;
        }
    }

    /**
     * 停止动画
     */
    public void stop() {
        running = false;
        if (animationTask != null) {
            ThreadPoolFactory.getThreadPoolManager().removeTask(animationTask);
            animationTask = null;
        }
        // Redraws once more so the bars show their last heights after the loop stops.
        postInvalidate();
    }

    /**
     * Static and holding only a weak reference, so a queued task does not keep a discarded view
     * alive.
     */
    private static class AnimationTask extends ThreadTaskObject {

        WeakReference<LivingIconView> viewRef;

        public AnimationTask(LivingIconView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            LivingIconView iconView = viewRef.get();
            if (iconView == null) {
                return;
            }
            float floatNum = 0;
            try {
                while (iconView.attached && iconView.running) {
                    // Read again on each pass, so the loop returns as soon as the view has been
                    // collected.
                    iconView = viewRef.get();
                    if (iconView == null) {
                        return;
                    }
                    synchronized (iconView.bars) {
                        for (int i = 0; i < iconView.bars.size(); i++) {
                            float v = (float) Math.abs(Math.sin(i + floatNum));
                            // v lies in [0, 1], so a bar spans 0.2 to 1.2 times (0.8 * bottomY -
                            // paddingTop). With bottomY 40 and no top padding, that is 6.4 to
                            // 38.4px. Neighbouring bars are one radian apart in phase.
                            iconView.bars.get(i).setHeight((iconView.bottomY * 0.8f - iconView.getPaddingTop()) * (v + 0.2f));
                        }
                    }
                    // The phase advances 0.1 rad per frame, with one frame every speed ms (30 by
                    // default), and wraps to zero once it passes 100.
                    floatNum += 0.1f;
                    if (floatNum > 100) {
                        floatNum = 0;
                    }
                    iconView.postInvalidate();
                    // An interrupt during the sleep ends the loop through the empty catch below.
                    Thread.sleep(iconView.speed);
                }
            } catch (InterruptedException e) {
            }
        }
    }

    private class Bar {

        private float height;

        public Bar(float height) {
            this.height = height;
        }

        public float getHeight2() {
            return height;
        }


        public void setHeight(float height) {
            this.height = height;
        }
    }
}
