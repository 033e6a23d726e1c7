/*
 * Renders the seed-bean hat grid from HatItem entries, all of one item type. Each cell is sized in
 * code from the size passed to the constructor. It shows a selected or unselected background from
 * hat.isSelected, an optional cover, an SVGA hat animation and a hot badge for items that are not
 * normal.
 */
package com.evdeza.papa.avroom.seedbean.adapter;

import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.papa.R;
import com.evdeza.papa.utils.SvgaUtils;
import com.evdeza.xchat_core.room.bean.HatItem;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.List;

public class SeedBeanAdapter extends BaseMultiItemQuickAdapter<HatItem, BaseViewHolder> {

    private final static int HAT = 0;
    /**
     * Cell edge length applied to layout params, which are in pixels; the constructor replaces the
     * default of 1.
     */
    private int hatSize = 1;

    public SeedBeanAdapter(List<HatItem> data,int size) {
        super(data);
        hatSize = size;
        addItemType(HAT, R.layout.item_default_hat);
    }

    @Override
    protected void convert(BaseViewHolder helper, HatItem item) {
        // Items without a hat return before any view is bound.
        if (item == null || item.hat == null) return;
        switch (item.getItemType()) {
            case HAT:
                FrameLayout container = helper.getView(R.id.container);
                container.getLayoutParams().height = hatSize;
                container.getLayoutParams().width = hatSize;
                FrameLayout bgLayout = helper.getView(R.id.bg_layout);
                // Inner layers are 90% of the cell, truncated by the int cast: a 201-pixel cell
                // gives (int)(180.9) = 180.
                bgLayout.getLayoutParams().height = (int)(hatSize * 0.9);
                bgLayout.getLayoutParams().width = (int)(hatSize * 0.9);

                ImageView ivBg = helper.getView(R.id.iv_bg);
                ivBg.getLayoutParams().height = (int)(hatSize * 0.9);
                ivBg.getLayoutParams().width = (int)(hatSize * 0.9);
                ivBg.setImageResource(item.hat.isSelected ? R.drawable.shape_corner_6_theme_white : R.drawable.shape_corner_6_light_blue);
                // setGone shows the cover when disable is true and removes it otherwise.
                helper.setGone(R.id.cover,item.disable);
                SVGAImageView hatImage = helper.getView(R.id.svga_image);
                hatImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // No SVGA load is started for a null or empty URL.
                if (!TextUtils.isEmpty(item.hat.imageUrl)) {
                    SvgaUtils.loadSvgaUrl(hatImage, item.hat.imageUrl);
                }

                // Normal items hide the badge; others show it, with the first icon for the
                // most-hot item and the second for the rest.
                if(item.isNormal()){
                    helper.setGone(R.id.iv_hot,false);
                }else{
                    helper.setGone(R.id.iv_hot,true);
                    if(item.isMostHot()){
                        helper.setImageResource(R.id.iv_hot,R.drawable.icon_hot_first);
                    }else {
                        helper.setImageResource(R.id.iv_hot,R.drawable.icon_hot_second);
                    }
                }
                break;
        }
    }
}
