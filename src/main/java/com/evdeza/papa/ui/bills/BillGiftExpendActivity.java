/*
 * Lists gift-sending bills, which spend coins. It plugs the gift-expend row kind and its paged
 * request into BaseBillActivity.
 */
package com.evdeza.papa.ui.bills;

import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.pay.PayModel;
import com.evdeza.xchat_core.pay.bean.BillItem;

import java.util.List;

import io.reactivex.Single;

/**
 * 送出的礼物（花掉的金币）
 */
public class BillGiftExpendActivity extends BaseBillActivity {

    @Override
    protected String getBillTitle() {
        return "送礼记录";
    }

    @Override
    protected int getBillKind() {
        return BillAdapter.KIND_GIFT_EXPEND;
    }

    @Override
    protected Single<ServiceResult<List<BillItem>>> requestBills(int page) {
        // The page number comes from BaseBillActivity and starts at 1.
        return PayModel.get().getGiftExpendBills(page);
    }
}
