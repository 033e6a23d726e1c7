/*
 * Callbacks from PayCoreImpl. The strings passed to notifyClients there are these method names, so
 * renaming a method here needs the matching string changed too.
 */
package com.evdeza.xchat_core.pay;

import com.evdeza.xchat_core.pay.bean.ChargeBean;
import com.evdeza.xchat_core.pay.bean.OrderInfo;
import com.evdeza.xchat_core.pay.bean.WalletInfo;
import com.evdeza.xchat_framework.coremanager.ICoreClient;

import java.util.List;

/**
 * 钱包、充值（IPayCore）的通知；失败回调的 String 是可直接展示的错误说明
 */
public interface IPayCoreClient extends ICoreClient {

    /**
     * Sent for any uid requested, not only the current user, and never sent when the fetch fails.
     */
    void onGetWalletInfo(WalletInfo walletInfo);

    /**
     * 余额有变化（充值、送礼、兑换后）
     */
    void onWalletInfoUpdate(WalletInfo walletInfo);

    void onGetChargeList(List<ChargeBean> chargeBeans);

    void onGetChargeListFail(String error);

    /**
     * 下单成功，type 为支付渠道
     */
    void onGetChargeOrOrderInfo(OrderInfo orderInfo, String type);

    void onGetChargeOrOrderInfoFail(String error);

    /**
     * chargeStatus is CHARGE_PENDING, CHARGE_SUCCESS or CHARGE_TIMEOUT from PayCoreImpl; error is
     * null on success, the server message while pending, and a fixed text on timeout.
     */
    void onGetChargeResult(int chargeStatus, String error);

    void onGetChargeResultFail(String error);

    void onCDKeyCharge(int amount);

    void onCDKeyChargeFail(String error);

    /**
     * 钻石兑换金币后的钱包
     */
    void onExchangeGold(WalletInfo walletInfo);

    void onExchangeGoldFail(String error);

    /**
     * 送出了背包礼物，参数为送出的数量
     */
    void onRecieveGiftKnapMsg(int usedCount);
}
