/*
 * Binds each MagicInfo to a row: its icon loaded through ImageLoader, its name, and its amount
 * prefixed with X. A single grayed flag, shared by every row, picks the name colour.
 */
package com.evdeza.papa.ui.user.adapter;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.papa.R;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.xchat_core.magic.MagicInfo;

public class MyMagicWallAdapter extends BaseQuickAdapter<MagicInfo, BaseViewHolder> {

    /**
     * Read at each bind and set through setGrayed.
     */
    private boolean grayed;

    @Override
    protected void convert(BaseViewHolder helper, MagicInfo item) {
        bindMagic(helper, item);
    }

    public MyMagicWallAdapter() {
        super(R.layout.user_info_my_magic_item);
    }

    /**
     * Takes effect only for rows bound after the call.
     */
    public void setGrayed(boolean grayed) {
        this.grayed = grayed;
    }

    protected void bindMagic(BaseViewHolder holder, MagicInfo info) {
        ImageView imageView = holder.getView(R.id.iv_user_info_magic_pic);
        ImageLoader.load(mContext, info.getIcon(), imageView);

        TextView tv_type_name = holder.getView(R.id.tv_magic_item_name);
        tv_type_name.setText(info.getName());
        tv_type_name.setTextColor(grayed ? Color.parseColor("#999999") : Color.BLACK);

        TextView tv_value = holder.getView(R.id.tv_magic_item_number);
        // An amount of 5 shows as X5.
        tv_value.setText("X" + info.getAmount());
    }
}
