/*
 * Binds each ChargeBean to a list_item_charge row. The row shows the product name, the money
 * formatted through the charge_number string and the description, which is hidden when empty. The
 * row's selected state mirrors isSelected, which ChargeActivity sets when the list loads and on
 * item clicks.
 */
package com.evdeza.papa.ui.pay;

import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.papa.R;
import com.evdeza.xchat_core.pay.bean.ChargeBean;

public class ChargeAdapter extends BaseQuickAdapter<ChargeBean, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, ChargeBean item) {
        bindItem(helper, item);
    }

    ChargeAdapter() {
        super(R.layout.list_item_charge);
    }

    protected void bindItem(BaseViewHolder helper, ChargeBean item) {
        // A null item leaves the recycled row's views as they were.
        if (item == null) {
            return;
        }

        helper.setText(R.id.tv_money_gold, item.prodName)
                .setText(R.id.cb_money, mContext.getString(R.string.charge_number, item.money))
                .setText(R.id.tv_gif, item.prodDesc)
                .setVisible(R.id.tv_gif, !TextUtils.isEmpty(item.prodDesc));
        ((RelativeLayout) helper.getView(R.id.item_charge)).setSelected(item.isSelected);
    }
}
