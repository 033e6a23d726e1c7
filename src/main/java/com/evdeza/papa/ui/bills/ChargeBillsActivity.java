/*
 * Lists charge bills. It plugs the charge row kind and its paged request into BaseBillActivity,
 * and the adapter marks orders with status 1 as credited.
 */
package com.evdeza.papa.ui.bills;

import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.pay.PayModel;
import com.evdeza.xchat_core.pay.bean.BillItem;

import java.util.List;

import io.reactivex.Single;

/**
 * 充值记录（含未支付的订单）
 */
public class ChargeBillsActivity extends BaseBillActivity {

    @Override
    protected String getBillTitle() {
        return "充值记录";
    }

    @Override
    protected int getBillKind() {
        return BillAdapter.KIND_CHARGE;
    }

    @Override
    protected Single<ServiceResult<List<BillItem>>> requestBills(int page) {
        // The page number comes from BaseBillActivity and starts at 1.
        return PayModel.get().getChargeBills(page);
    }
}
