package com.evdeza.xchat_core.withdraw;

import com.evdeza.xchat_core.initial.bean.TaxInfo;
import com.evdeza.xchat_framework.coremanager.CoreHandle;

/**
 * 提现（钻石兑换）。结果通过 {@link IWithdrawCoreClient} 通知。
 */
public interface IWithdrawCore extends CoreHandle {

    /**
     * 初始化接口下发的提现税率说明，没有时为 null
     */
    TaxInfo getTaxInfo();

    void setTaxInfo(TaxInfo taxInfo);

    /**
     * 可提现档位，结果 onGetWithdrawList / onGetWithdrawListFail
     */
    void getWithdrawList();

    /**
     * 用户的提现信息，结果 onGetWithdrawUserInfo / onGetWithdrawUserInfoFail
     */
    void getWithdrawUserInfo(long uid);

    /**
     * 申请提现，pid 为档位 id，结果 onRequestExchange / onRequestExchangeFail
     */
    void requestExchange(long uid, int pid, String paymentPwd);

    /**
     * 绑定收款账号，结果 onBinderBank / onBinderBankFail
     */
    void binderBank(String bankAccount, String bankAccountName, String code);
}
