package com.evdeza.papa.avroom.treasurebox;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdeza.papa.ui.widget.marqueeview.BetterMarqueeView;
import com.evdeza.xchat_core.room.bean.PrizeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One-line ticker of the prizes of the latest smash in the diamond egg panel, for example
 * "获得 玫瑰 x10". start() and stop() follow the page's onResume and onPause; a new list of prizes
 * keeps scrolling if the page had started it.
 */
public class PrizeMarqueeView extends BetterMarqueeView {

    private final List<PrizeInfo> prizes = new ArrayList<>();
    /**
     * What the page asked for last. BetterMarqueeView stops when its adapter is replaced and does
     * not scroll a single item, so this is kept apart from isRunning().
     */
    private boolean started;

    public PrizeMarqueeView(Context context) {
        super(context);
    }

    public PrizeMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPrizes(List<PrizeInfo> prizeList) {
        prizes.clear();
        if (prizeList != null) {
            prizes.addAll(prizeList);
        }
        setAdapter(new PrizeAdapter());
        if (started) {
            super.start();
        }
    }

    @Override
    public void start() {
        started = true;
        super.start();
    }

    @Override
    public void stop() {
        started = false;
        super.stop();
    }

    static String describe(PrizeInfo prize) {
        String name = TextUtils.isEmpty(prize.getPrizeName()) ? "" : prize.getPrizeName();
        // A count of 0 or 1 is not written, the same as in the prize record list.
        return prize.getPrizeNum() > 1 ? "获得 " + name + " x" + prize.getPrizeNum() : "获得 " + name;
    }

    private class PrizeAdapter extends Adapter {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            TextView textView = new TextView(parent.getContext());
            textView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextColor(0xffffffff);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            return new ViewHolder(textView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(describe(prizes.get(position)));
        }

        @Override
        public int getItemCount() {
            return prizes.size();
        }
    }
}
