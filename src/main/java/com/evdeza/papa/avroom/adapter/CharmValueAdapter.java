/*
 * Binds each charm grade row with its range text, grade name and two circle-cropped pictures, and
 * shades alternate rows.
 */
package com.evdeza.papa.avroom.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.papa.R;
import com.evdeza.papa.utils.image.ImageLoader;
import com.evdeza.xchat_core.room.bean.CharmValueBean;

import java.util.List;

public class CharmValueAdapter extends BaseQuickAdapter {

    public CharmValueAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every item is cast to CharmValueBean.Grade, so the list must hold only that type; any
        // other object throws ClassCastException here.
        bindGrade(helper, (CharmValueBean.Grade) item);
    }

    protected void bindGrade(BaseViewHolder helper, CharmValueBean.Grade item) {
        // Odd adapter positions (1, 3, 5…) get the dark shade and even ones clear it. The clear is
        // needed because a recycled view keeps whatever background it last had.
        if (helper.getAdapterPosition() % 2 != 0) {
            helper.itemView.setBackgroundColor(Color.parseColor("#ff26184b"));
        } else {
            helper.itemView.setBackground(null);
        }
        helper.setText(R.id.tv_charm_value, item.range);
        helper.setText(R.id.tv_charm_name, item.name);
        ImageView first = helper.getView(R.id.iv_first);
        ImageLoader.loadCircleCrop(item.manPicUrl, first);
        ImageView second = helper.getView(R.id.iv_second);
        ImageLoader.loadCircleCrop(item.femalePicUrl, second);
    }
}
