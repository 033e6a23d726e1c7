/*
 * Shows each MagicBeanNumBean as one item_magic_bean_num row, whose single text view holds the
 * bean's showStr label.
 */
package com.evdeza.papa.avroom.seedbean.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.papa.R;
import com.evdeza.xchat_core.room.bean.MagicBeanNumBean;

import java.util.List;

public class MagicBeanNumAdapter extends BaseQuickAdapter<MagicBeanNumBean,BaseViewHolder> {
    public MagicBeanNumAdapter( @Nullable List<MagicBeanNumBean> data) {
        super(R.layout.item_magic_bean_num,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MagicBeanNumBean item) {
        // showStr is shown exactly as given; no formatting happens here.
        helper.setText(R.id.tv_magic,item.showStr);
    }
}
