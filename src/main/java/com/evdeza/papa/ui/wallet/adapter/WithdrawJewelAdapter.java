/*
 * Binds each withdrawal option row: the option's product name goes into the list label and its
 * isSelected flag into the row layout's selected state, so the layout can mark the chosen option.
 * convert only forwards to bindItem, which subclasses can override; a null item leaves the row as
 * it is.
 */
package com.evdeza.papa.ui.wallet.adapter;

import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.papa.R;
import com.evdeza.xchat_core.withdraw.bean.WithdrwaListInfo;

public class WithdrawJewelAdapter extends BaseQuickAdapter<WithdrwaListInfo, BaseViewHolder> {
    public WithdrawJewelAdapter() {
        super(R.layout.withdraw_item);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, WithdrwaListInfo userInfo) {
        bindItem(baseViewHolder, userInfo);
    }

    protected void bindItem(BaseViewHolder holder, WithdrwaListInfo info) {
        if (info == null) return;
        holder.setText(R.id.list_name, info.cashProdName);
        //判断是否选中
        RelativeLayout rly_withdraw = holder.getView(R.id.rly_withdraw);
        rly_withdraw.setSelected(info.isSelected);

    }
}
