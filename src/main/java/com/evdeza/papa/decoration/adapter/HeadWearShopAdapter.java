/*
 * Binds HeadWearInfo items through the binding-based BaseAdapter. Each row gets the selected or
 * plain background by comparing its adapter position with selectedPosition, and then its headwear
 * picture is loaded into the binding's image view through NobleUtil.
 */
package com.evdeza.papa.decoration.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.papa.R;
import com.evdeza.papa.bindadapter.BaseAdapter;
import com.evdeza.papa.bindadapter.BindingViewHolder;
import com.evdeza.papa.binding.AbstractHeadWearBinding;
import com.evdeza.xchat_core.decoration.bean.HeadWearInfo;
import com.evdeza.xchat_core.noble.NobleUtil;

public class HeadWearShopAdapter extends BaseAdapter {

    private int selectedPosition;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Both convert overloads route to convertHeadWear. The holder must be a BindingViewHolder
        // and the item a HeadWearInfo, or the casts throw ClassCastException.
        convertHeadWear((BindingViewHolder) helper, (HeadWearInfo) item);

    }

    @Override
    protected void convert(BindingViewHolder helper, Object item) {
        convertHeadWear(helper, (HeadWearInfo) item);
    }

    protected void convertHeadWear(BindingViewHolder helper, HeadWearInfo item) {
        super.convert(helper, item);
        helper.setBackgroundRes(R.id.ll_root, selectedPosition == helper.getAdapterPosition() ? R.drawable.bg_car_item_shop_select : R.drawable.bg_car_item_shop);
        // The row layout must generate an AbstractHeadWearBinding, or this cast throws.
        AbstractHeadWearBinding b = (AbstractHeadWearBinding) helper.getBinding();
        NobleUtil.loadHeadWear(item.getPic(), b.ivHeadWear);
    }

    protected HeadWearShopAdapter() {
        super(0, 0);
    }
}
