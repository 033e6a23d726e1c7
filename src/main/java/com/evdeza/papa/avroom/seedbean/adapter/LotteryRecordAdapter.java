/*
 * Feeds a RecyclerView with Lottery records using a single row layout, item_hat_record. It keeps
 * its own list, which setData replaces as a whole before redrawing every row. The RecyclerView
 * callbacks delegate to createHolder and bindHolder, and bindHolder shades alternate rows.
 */
package com.evdeza.papa.avroom.seedbean.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeza.papa.R;
import com.evdeza.xchat_core.room.bean.Lottery;

import java.util.ArrayList;
import java.util.List;

public class LotteryRecordAdapter extends RecyclerView.Adapter {

    /**
     * Owned copy of the rows and never null, so getItemCount works before setData is called.
     */
    private List<Lottery> lotteryList = new ArrayList<>();

    @Override
    public int getItemCount() {
        return lotteryList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only place holders are made, and it ignores
        // viewType.
        bindHolder((LotteryRecordViewHolder) holder, position);
    }

    public void setData(List<Lottery> data) {
        lotteryList.clear();
        // Null or empty input leaves the list cleared, so the adapter then shows no rows.
        if (data != null && data.size() > 0) {
            lotteryList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public LotteryRecordViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hat_record, parent, false);
        return new LotteryRecordViewHolder(itemView);
    }

    public void bindHolder(LotteryRecordViewHolder holder, int position) {
        // Even positions get a translucent tint and odd ones get 0, which is fully transparent;
        // position 3 gives 3 % 2 = 1, so no tint. Both branches set a colour, so a recycled row
        // never keeps its previous tint.
        holder.container.setBackgroundColor(position % 2 == 0 ? 0x4D7545CE : 0);
        Lottery lottery = lotteryList.get(position);
        holder.time.setText(lottery.lotteryTime);
        holder.hatName.setText(lottery.hatName);
        holder.number.setText(lottery.lotteryCount + "");
    }

    public class LotteryRecordViewHolder extends RecyclerView.ViewHolder {

        private final TextView time;
        private final TextView hatName;
        private final TextView number;
        private final LinearLayout container;

        public LotteryRecordViewHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.tv_time);
            hatName = itemView.findViewById(R.id.tv_hat_name);
            number = itemView.findViewById(R.id.tv_number);
            container = itemView.findViewById(R.id.container);
        }
    }
}
