/*
 * Binds the user's own HeadWearInfo list. Each row loads its picture through NobleUtil and
 * registers tv_buy for item-child clicks. Only the row at adapter position 0 shows the tv_no_user
 * and iv_select views.
 */
package com.evdeza.papa.decoration.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.papa.R;
import com.evdeza.papa.binding.AbstractCarItemBinding;
import com.evdeza.papa.bindadapter.BaseAdapter;
import com.evdeza.papa.bindadapter.BindingViewHolder;
import com.evdeza.xchat_core.decoration.bean.HeadWearInfo;
import com.evdeza.xchat_core.noble.NobleUtil;

public class MyHeadWearAdapter extends BaseAdapter {


    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertHeadWear((BindingViewHolder) helper, (HeadWearInfo) item);

    }

    @Override
    protected void convert(BindingViewHolder helper, Object item) {
        convertHeadWear(helper, (HeadWearInfo) item);
    }

    /**
     * Unlike the shop adapters, this one takes its layout and view type from the caller;
     * HeadWearFragment passes item_my_head_wear and 2.
     */
    public MyHeadWearAdapter(int layoutResId, int viewType) {
        super(layoutResId, viewType);
    }

    protected void convertHeadWear(BindingViewHolder helper, HeadWearInfo item) {
        super.convert(helper, item);
        // The row layout must produce an AbstractCarItemBinding, or this cast throws.
        AbstractCarItemBinding b = (AbstractCarItemBinding) helper.getBinding();
        NobleUtil.loadHeadWear(item.getPic(), b.ivHeadWear);
        helper.addOnClickListener(R.id.tv_buy)
                .setVisible(R.id.tv_no_user, helper.getAdapterPosition() == 0)
                .setVisible(R.id.iv_select, helper.getAdapterPosition() == 0);
    }

}
