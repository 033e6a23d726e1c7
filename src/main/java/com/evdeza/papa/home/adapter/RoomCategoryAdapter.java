package com.evdeza.papa.home.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.papa.R;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.xchat_core.home.bean.TabInfo;

public class RoomCategoryAdapter extends BaseQuickAdapter<TabInfo, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, TabInfo item) {
        bindTab(helper, item);
    }

    /**
     * The icon shows only for the selected tab. An unselected row's icon is cleared, along with any
     * load still on its way. The name is always set.
     */
    protected void bindTab(BaseViewHolder holder, TabInfo tabInfo) {
        ImageView iv_icon = holder.getView(R.id.iv_icon);
        TextView tv_name = holder.getView(R.id.tv_name);
        if (tabInfo.isSelected()) {
            ImageLoader.load(iv_icon.getContext(), tabInfo.getPict(), iv_icon);
        } else {
            Glide.with(iv_icon).clear(iv_icon);
        }
        tv_name.setText(tabInfo.getName());
    }

    /**
     * No layout resource id is given here.
     */
    protected RoomCategoryAdapter() {
        super(0);
    }
}
