/*
 * Binds CarInfo items through the binding-based BaseAdapter, registering the tv_try_drive child
 * for item-child clicks and choosing the row background by comparing the row's adapter position
 * with selectedPosition.
 */
package com.evdeza.papa.decoration.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.papa.R;
import com.evdeza.papa.bindadapter.BaseAdapter;
import com.evdeza.papa.bindadapter.BindingViewHolder;
import com.evdeza.xchat_core.car.CarInfo;

public class CarShopAdapter extends BaseAdapter {

    private int selectedPosition;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Both convert overloads route to convertCar. The holder must be a BindingViewHolder and
        // the item a CarInfo, or the casts throw ClassCastException.
        convertCar((BindingViewHolder) helper, (CarInfo) item);

    }

    @Override
    protected void convert(BindingViewHolder helper, Object item) {
        convertCar(helper, (CarInfo) item);
    }

    protected void convertCar(BindingViewHolder helper, CarInfo item) {
        super.convert(helper, item);
        helper.addOnClickListener(R.id.tv_try_drive)
                .setBackgroundRes(R.id.rl_root, selectedPosition == helper.getAdapterPosition()?R.drawable.bg_car_item_shop_select:R.drawable.bg_car_item_shop);
    }

    protected CarShopAdapter() {
        super(0, 0);
    }


}
