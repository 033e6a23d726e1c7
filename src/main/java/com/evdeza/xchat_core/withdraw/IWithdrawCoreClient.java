/*
 * Names the withdraw events that CoreManager2 delivers, by method name, to listeners' @CoreEvent
 * handlers. Listeners do not implement this interface. A handler's parameters must fit the
 * arguments sent, or the trailing ones must be able to take null.
 */
package com.evdeza.xchat_core.withdraw;

import com.evdeza.xchat_core.withdraw.bean.ExchangerInfo;
import com.evdeza.xchat_core.withdraw.bean.WithdrawInfo;
import com.evdeza.xchat_core.withdraw.bean.WithdrwaListInfo;
import com.evdeza.xchat_framework.coremanager.ICoreClient;

import java.util.List;

/**
 * {@link IWithdrawCore} 的通知。失败回调的 String 是可直接展示的错误说明（个别失败不带参数）。
 */
public interface IWithdrawCoreClient extends ICoreClient {

    void onGetWithdrawList(List<WithdrwaListInfo> list);

    void onGetWithdrawListFail(String error);

    void onGetWithdrawUserInfo(WithdrawInfo withdrawInfo);

    void onGetWithdrawUserInfoFail(String error);

    void onRequestExchange(ExchangerInfo exchangerInfo);

    void onRequestExchangeFail(String error);

    /**
     * Takes no arguments, so pick matches a handler with no parameters directly.
     */
    void onBinderBank();

    void onBinderBankFail(String error);
}
