/*
 * Binds GiftWallInfo items to gift-wall cells. Each bind loads the picture through ImageLoader,
 * shows the gift name in the colour given at construction, and prefixes the received count with
 * "x". setData refills the adapter's own list and redraws every cell.
 */
package com.evdeza.papa.ui.user;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeza.papa.R;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.xchat_core.user.bean.GiftWallInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物墙的格子：礼物图、礼物名和收到的个数（“x3”）。名字用构造时给的颜色。
 */
public class GiftWallAdapter extends RecyclerView.Adapter<GiftWallAdapter.GiftWallHolder> {

    private final Context context;
    @ColorInt
    private final int nameColor;
    /**
     * The adapter's own list. setData copies entries into it, so later edits to the caller's list
     * have no effect until setData runs again.
     */
    private final List<GiftWallInfo> gifts = new ArrayList<>();

    public GiftWallAdapter(Context context, @ColorInt int nameColor) {
        this.context = context;
        this.nameColor = nameColor;
    }

    /**
     * 换成这些礼物；null 清空
     */
    public void setData(List<GiftWallInfo> list) {
        gifts.clear();
        if (list != null) {
            gifts.addAll(list);
        }
        // A full redraw, because the whole content may have been replaced.
        notifyDataSetChanged();
    }

    @Override
    public GiftWallHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_gift_wall, parent, false);
        return new GiftWallHolder(itemView);
    }

    @Override
    public void onBindViewHolder(GiftWallHolder holder, int position) {
        GiftWallInfo info = gifts.get(position);
        ImageLoader.loadImage(context, info.getPicUrl(), holder.giftImage);
        holder.nameText.setText(info.getGiftName());
        holder.nameText.setTextColor(nameColor);
        // A count of 3 shows as "x3".
        holder.countText.setText("x" + info.getReciveCount());
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    /**
     * Looks up the three child views once for each inflated cell, so each bind only sets their
     * content.
     */
    static class GiftWallHolder extends RecyclerView.ViewHolder {

        private final ImageView giftImage;
        private final TextView nameText;
        private final TextView countText;

        GiftWallHolder(View itemView) {
            super(itemView);
            giftImage = itemView.findViewById(R.id.iv_gift_pic);
            nameText = itemView.findViewById(R.id.tv_gift_name);
            countText = itemView.findViewById(R.id.tv_gift_count);
        }
    }
}
