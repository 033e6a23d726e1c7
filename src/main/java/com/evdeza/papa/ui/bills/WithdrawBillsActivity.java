/*
 * Lists withdrawal bills, which spend diamonds. It plugs the withdraw row kind and its paged
 * request into BaseBillActivity.
 */
package com.evdeza.papa.ui.bills;

import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.pay.PayModel;
import com.evdeza.xchat_core.pay.bean.BillItem;

import java.util.List;

import io.reactivex.Single;

/**
 * 提现记录（用掉的钻石）
 */
public class WithdrawBillsActivity extends BaseBillActivity {

    @Override
    protected String getBillTitle() {
        return "提现记录";
    }

    @Override
    protected int getBillKind() {
        return BillAdapter.KIND_WITHDRAW;
    }

    @Override
    protected Single<ServiceResult<List<BillItem>>> requestBills(int page) {
        // The page number comes from BaseBillActivity and starts at 1.
        return PayModel.get().getWithdrawBills(page);
    }
}
