/*
 * Shows a list of decorations in five row layouts, one per type that DecorationItem reports, and
 * keeps one selected decoration that is highlighted by id. Taps on a row, on the car preview icon
 * or on a renew button set the selection, redraw the whole list and report through
 * DecorationListener. setNewData replaces the items and starts a one-second RxJava interval that
 * counts down the remaining time of unexpired items on the main thread and redraws when any of
 * them changed. The interval keeps running until cancelTimer is called or new data replaces it, so
 * the owner should call cancelTimer when the list goes away.
 */
package com.evdeza.papa.market.adapter;

import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.papa.R;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.papa.utils.TimeFormatUtil;
import com.evdeza.xchat_core.market.bean.Decoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class DecorationAdapter extends BaseMultiItemQuickAdapter<DecorationItem, BaseViewHolder> {
    private DecorationAdapter.DecorationListener listener;
    /**
     * Kept across setNewData calls; rows compare ids with it, so a reloaded decoration with the
     * same id stays highlighted.
     */
    private Decoration selectedDecoration;
    /**
     * Handle of the running countdown, or null when none runs; setNewData disposes it before
     * starting another, so two intervals never tick over the data together.
     */
    private Disposable timer;

    /**
     * Each addItemType call maps a value returned by DecorationItem.getItemType to the layout
     * inflated for rows of that type.
     */
    public DecorationAdapter(List<DecorationItem> data) {
        super(data);
        addItemType(DecorationItem.NORMAL_ITEM, R.layout.item_default_decoration);
        addItemType(DecorationItem.SHOW_ONLY_ITEM, R.layout.item_decoration_for_show);
        addItemType(DecorationItem.PROMOTE_ITEM, R.layout.item_decoration_for_promote);
        addItemType(DecorationItem.UNEXPIRED_ITEM, R.layout.item_decoration_unexpired);
        addItemType(DecorationItem.EXPIRED_ITEM, R.layout.item_decoration_expired);
    }

    @Override
    protected void convert(BaseViewHolder helper, DecorationItem item) {
        bind(helper, item);
    }

    public void setListener(DecorationListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the selection from code. A null item, or one without a decoration, leaves the previous
     * selection in place but is still passed to the listener, and the list is redrawn either way.
     */
    public void select(DecorationItem item) {
        if (item != null && item.decoration != null) {
            selectedDecoration = item.decoration;
        }

        if (listener != null) {
            listener.onItemSelected(item);
        }

        notifyDataSetChanged();
    }

    /**
     * Binds the views every layout shares first, then fills the fields of the row's own type. Rows
     * are rebound on each notifyDataSetChanged, so click listeners are replaced every time and
     * capture the current item.
     */
    protected void bind(BaseViewHolder helper, DecorationItem item) {
        RelativeLayout root = helper.getView(R.id.container);
        ImageView iv = helper.getView(R.id.iv_product);
        ImageView ivTag = helper.getView(R.id.iv_label);
        ImageView ivPlayCarEffect = helper.getView(R.id.iv_play_car_effect);
        TextView tvProductInUse = helper.getView(R.id.product_in_use);

        Decoration decoration = item.decoration;
        // Rows without a decoration get no text, images or click handlers.
        if (decoration == null) return;

        // Selection is matched by id rather than by reference, so a decoration object rebuilt from
        // new data still matches.
        if (selectedDecoration != null && selectedDecoration.id == decoration.id) {
            root.setBackgroundResource(R.drawable.bg_corner_theme_dark_grey);
        } else {
            root.setBackgroundResource(R.color.transparent);
        }

        ImageLoader.loadImage(mContext, decoration.bgUrl, iv);
        if (!TextUtils.isEmpty(decoration.tagUrl)) {
            ivTag.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(mContext, decoration.tagUrl, ivTag);
        } else {
            ivTag.setVisibility(View.GONE);
        }
        helper.setText(R.id.product_name, decoration.name);
        ivPlayCarEffect.setOnClickListener(v -> onCarClick(decoration, item, v));
        ivPlayCarEffect.setVisibility(decoration.isCar() ? View.VISIBLE : View.GONE);

        root.setOnClickListener(v -> onItemClick(decoration, item, v));
        tvProductInUse.setVisibility(decoration.isInUse() ? View.VISIBLE : View.GONE);

        switch (item.getItemType()) {
            case DecorationItem.SHOW_ONLY_ITEM:
                helper.setText(R.id.product_description, decoration.desc);
                break;
            case DecorationItem.PROMOTE_ITEM:
                // A promotion row shows goldNum as the offer price per period and platformValue
                // with a strike-through as the regular price; DecorationItem picks this type when
                // the two differ, for example 80 against 100.
                helper.setText(R.id.product_promote_sales, "活动:" + decoration.goldNum).setText(R.id.days, "/" + decoration.getDays());
                TextView tvPrice = helper.getView(R.id.product_price);

                tvPrice.setText(decoration.platformValue + "");
                tvPrice.setPaintFlags(tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                break;
            case DecorationItem.NORMAL_ITEM:
                helper.setText(R.id.product_price, decoration.goldNum + "/" + decoration.getDays());
                break;
            case DecorationItem.UNEXPIRED_ITEM:
                // Permanent items show a fixed label instead of a countdown; others show
                // timerShowTime, which updateTimers refreshes each second.
                helper.setText(R.id.time_rest,
                        decoration.isPermanent() ? "永久"
                                : String.format(mContext.getResources().getString(R.string.user_car_remain_time),
                                decoration.timerShowTime));
                TextView tvRenew = helper.getView(R.id.product_renew);

                // Renewal is hidden for show-only, permanent and off-shelf items.
                tvRenew.setVisibility(decoration.isShowOnly || decoration.isPermanent() || decoration.isOffShelf()
                        ? View.GONE : View.VISIBLE);

                tvRenew.setOnClickListener(v -> onRenewClick(decoration, item, v));
                ivTag.setVisibility(View.GONE);
                break;
            case DecorationItem.EXPIRED_ITEM:
                // Expired rows show expireUrl in their own image view and hide the normal product
                // image and the in-use marker.
                ImageView iv_product_expired = helper.getView(R.id.iv_product_expired);
                ImageLoader.loadImage(mContext, decoration.expireUrl, iv_product_expired);
                iv.setVisibility(View.GONE);
                tvProductInUse.setVisibility(View.GONE);

                TextView product_renew = helper.getView(R.id.product_renew);
                // Permanence is not checked here because DecorationItem never classes a permanent
                // item as expired.
                product_renew.setVisibility(decoration.isShowOnly || decoration.isOffShelf()
                        ? View.GONE : View.VISIBLE);
                product_renew.setOnClickListener(v -> onExpiredRenewClick(decoration, item, v));
                ivTag.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The selection is stored and the list redrawn before the listener runs; the car preview also
     * reports the decoration through onDecorationSelected, after onItemSelected.
     */
    private void onCarClick(Decoration decoration, DecorationItem item, View v) {
        selectedDecoration = decoration;
        notifyDataSetChanged();
        if (listener != null) {
            listener.onItemSelected(item);
            listener.onDecorationSelected(selectedDecoration);
        }
    }

    private void onItemClick(Decoration decoration, DecorationItem item, View v) {
        selectedDecoration = decoration;
        notifyDataSetChanged();
        if (listener != null) {
            listener.onItemSelected(item);
        }
    }

    /**
     * Both renew handlers act alike: select, redraw, then call onItemSelected followed by
     * onDecorationRenew.
     */
    private void onRenewClick(Decoration decoration, DecorationItem item, View v) {
        selectedDecoration = decoration;
        notifyDataSetChanged();
        if (listener != null) {
            listener.onItemSelected(item);
            listener.onDecorationRenew(selectedDecoration);
        }
    }

    private void onExpiredRenewClick(Decoration decoration, DecorationItem item, View v) {
        selectedDecoration = decoration;
        notifyDataSetChanged();
        if (listener != null) {
            listener.onItemSelected(item);
            listener.onDecorationRenew(selectedDecoration);
        }
    }

    /**
     * The old interval is cancelled before a new one starts over the new list; a null or empty
     * list leaves no timer running.
     */
    @Override
    public void setNewData(@Nullable List<DecorationItem> data) {
        super.setNewData(data);
        cancelTimer();
        startCountdown(data);
    }

    public void startCountdown(List<DecorationItem> data) {
        if (data != null && data.size() > 0) {
            // Ticks begin one second after subscribing; because map comes after observeOn,
            // updateTimers changes the decorations on the main thread, the same thread that binds
            // them.
            this.timer = Observable.interval(1, TimeUnit.SECONDS)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map((v) -> updateTimers(data, v))
                    .subscribe(this::onTimerTick);
        }
    }

    // Advances the remaining time of every unexpired item by one second; returns how many were updated.
    private static Integer updateTimers(List<DecorationItem> data, Long v) throws Exception {
        int updated = 0;
        for (DecorationItem item : data) {
            if (item.getItemType() == DecorationItem.UNEXPIRED_ITEM) {
                // Each tick shows endAt minus systemTime, then moves systemTime forward 1000 ms.
                // With 2000 ms left, the first tick shows 2000 and leaves 1000, the second shows
                // 1000 and leaves 0; from then on the item is not counted, and unless it is
                // permanent getItemType now reports it as expired, so the redraw after that tick
                // moves it to the expired layout.
                if (item.decoration.ornamentsRecord != null && item.decoration.systemTime < item.decoration.ornamentsRecord.endAt) {
                    item.decoration.timerShowTime = TimeFormatUtil.formatDuration(item.decoration.ornamentsRecord.endAt - item.decoration.systemTime, 4);
                    item.decoration.systemTime += 1000;
                    updated ++;
                }
            }
        }
        return updated;
    }

    private void onTimerTick(Integer updated) throws Exception {
        // Skips the full redraw when no item changed, such as once every countdown has ended.
        if (updated > 0) notifyDataSetChanged();
    }

    /**
     * Clearing the handle makes a second call do nothing.
     */
    public void cancelTimer() {
        if (this.timer != null) {
            this.timer.dispose();
            this.timer = null;
        }
    }

    /**
     * Callbacks come from click handlers or select; onItemSelected is the first call in each of
     * them.
     */
    public interface DecorationListener {
        void onItemSelected(DecorationItem item);
        void onDecorationSelected(Decoration decoration);
        void onDecorationRenew(Decoration decoration);
    }
}
