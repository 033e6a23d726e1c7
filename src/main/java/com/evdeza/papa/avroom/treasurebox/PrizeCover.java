/*
 * Floats prize images over the box screen. addPrizes queues PrizeInfo items, and a 200 ms
 * main-thread timer takes one queued item per tick, loads its image through Glide at card size and
 * adds it as a FloatingBitmap sized to the view. draw paints every card younger than 2000 ms,
 * drops older ones and invalidates itself again, so the view redraws every frame while shown. The
 * timer restarts itself on error and is disposed on detach.
 */
package com.evdeza.papa.avroom.treasurebox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.evdeza.papa.R;
import com.evdeza.papa.libcommon.utils.ListUtils;
import com.evdeza.xchat_core.room.bean.PrizeInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 奖品封面容器
 */
public class PrizeCover extends View {
    private Context context;

    private ArrayList<FloatingBitmap> prizeCards; // 封面集合

    private int viewWidth; // 自定义View宽

    private int viewHeight; // 自定义View高
    private Disposable prizeTimer;

    private boolean visible = true;

    /**
     * Prizes waiting to be shown; the timer drains one per tick, so a batch of 10 takes about 2
     * seconds to appear.
     */
    private ArrayList<PrizeInfo> pendingPrizes;

    /**
     * Glide target size in pixels for each prize image, 50 dp.
     */
    private int cardSize = ScreenUtil.dip2px(50.0F);


    public PrizeCover(Context context) {
        this(context, null);
    }

    public PrizeCover(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    private void initialize(Context context) {
        this.context = context;
        prizeCards = new ArrayList<>();
        pendingPrizes = new ArrayList<>();
        startPrizeTimer();
    }

    /**
     * 每 200 毫秒取出一个待展示的奖品，出错时重新开始
     */
    private void startPrizeTimer() {
        // The interval starts at 0 ms, and the filter skips empty ticks, so showNextPrize only
        // runs when pendingPrizes has an item.
        prizeTimer = Observable.interval(0L, 200L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).filter(
                (Predicate<Long>) this::hasPendingPrizes
        ).subscribe(
                this::showNextPrize, this::restartTimer
        );
    }

    private boolean hasPendingPrizes(Long aLong) throws Exception {
        return pendingPrizes.size() > 0;
    }

    private void showNextPrize(Long aLong) throws Exception {
        String prizeImgUrl = pendingPrizes.get(0).getPrizeImgUrl();
        if (pendingPrizes.size() > 0) {
            pendingPrizes.remove(0);
        }
        // An empty URL still removes the prize from the queue but adds no card.
        if (!TextUtils.isEmpty(prizeImgUrl)) {
            GlideApp.with(context).asBitmap().override(cardSize).load(prizeImgUrl).error(R.drawable.icon_gold).placeholder(R.drawable.icon_gold).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    addCard(resource, transition);
                }

                public void addCard(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // Uses the view size at load time; before onSizeChanged has run, both are 0.
                    prizeCards.add(new FloatingBitmap(resource, viewWidth, viewHeight));
                }
            });
        }
    }

    /**
     * An error ends the interval subscription, so a new one is started in its place.
     */
    private void restartTimer(Throwable throwable) throws Exception {
        startPrizeTimer();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    public void addPrizes(List<PrizeInfo> prizes) {
        if (ListUtils.isEmpty(prizes)) {
            return;
        }
        pendingPrizes.addAll(prizes);
    }

    public void show() {
        visible = true;
        invalidate();
    }

    /**
     * Only painting stops: the timer keeps loading queued prizes while hidden, and because draw
     * returns before invalidate, show has to invalidate to restart the redraw loop.
     */
    public void hide() {
        visible = false;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!visible)
            return;
        Iterator<FloatingBitmap> iterator = prizeCards.iterator();
        while (iterator.hasNext()) {
            FloatingBitmap bitmap = iterator.next();
            // Each card lives 2000 ms from its start time; removal goes through the iterator to
            // avoid a ConcurrentModificationException.
            if (System.currentTimeMillis() - bitmap.getStartTime() > 2000) {
                iterator.remove();
                continue;
            }
            bitmap.draw(canvas);
        }
        // Requesting another frame on every draw keeps the cards animating while visible.
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (prizeTimer != null) {
            prizeTimer.dispose();
        }
    }
}
