/*
 * Lists gift-receiving bills, which earn diamonds. It plugs the gift-income row kind and its paged
 * request into BaseBillActivity.
 */
package com.evdeza.papa.ui.bills;

import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.pay.PayModel;
import com.evdeza.xchat_core.pay.bean.BillItem;

import java.util.List;

import io.reactivex.Single;

/**
 * 收到的礼物（得到的钻石）
 */
public class BillGiftInComeActivity extends BaseBillActivity {

    @Override
    protected String getBillTitle() {
        return "收礼记录";
    }

    @Override
    protected int getBillKind() {
        return BillAdapter.KIND_GIFT_INCOME;
    }

    @Override
    protected Single<ServiceResult<List<BillItem>>> requestBills(int page) {
        // The page number comes from BaseBillActivity and starts at 1.
        return PayModel.get().getGiftIncomeBills(page);
    }
}
