package com.evdeza.xchat_core.pay;

import com.evdeza.xchat_core.pay.bean.WalletInfo;
import com.evdeza.xchat_framework.coremanager.CoreHandle;

/**
 * 钱包与充值。请求的结果通过 {@link IPayCoreClient} 通知；登录后自动取一次钱包，登出时清空。
 */
public interface IPayCore extends CoreHandle {

    /**
     * 最近一次拿到的钱包，还没有拿到（或已登出）时为 null
     */
    WalletInfo getCurrentWalletInfo();

    /**
     * 用别处得到的钱包替换当前钱包（不通知）
     */
    void setCurrentWalletInfo(WalletInfo walletInfo);

    /**
     * 向服务器取钱包，结果 onGetWalletInfo（失败时只记日志，当前钱包不变）
     */
    void getWalletInfo(long uid);

    /**
     * 送礼成功后在本地扣掉花掉的金币，通知 onWalletInfoUpdate；还没有钱包时改为向服务器取
     */
    void minusGold(long gold);

    /**
     * 送出了背包礼物，通知 onRecieveGiftKnapMsg(usedCount)
     */
    void changeGiftKnapMsg(int usedCount);

    /**
     * 充值档位，channelType 为档位所属的渠道（1：App 内充值）。结果 onGetChargeList / onGetChargeListFail
     */
    void getChargeList(int channelType);

    /**
     * 为一个档位下单，payChannel 为支付渠道（见 ChargeBean.ChargeType.type）。结果
     * onGetChargeOrOrderInfo(orderInfo, type) / onGetChargeOrOrderInfoFail；type 原样带回，调用方据此拉起支付。
     */
    void requestCharge(String chargeProdId, String payChannel, String type);

    /**
     * 查一次订单的支付结果，结果 onGetChargeResult(状态, 说明)：1 还没支付（调用方过一会儿再查），2 成功，
     * 4 超时（下单后 {@link PayCoreImpl#CHARGE_TIMEOUT_MS} 仍没有支付）；查询本身失败时 onGetChargeResultFail
     */
    void requestChargeResult(String orderId);

    /**
     * 用兑换码充值，结果 onCDKeyCharge(到账金币) / onCDKeyChargeFail
     */
    void requestCDKeyCharge(String code);

    /**
     * 钻石兑换金币，diamondNum 须为 10 的倍数，payPwd 为 DES 加密后的支付密码。
     * 结果 onExchangeGold(新钱包) / onExchangeGoldFail
     */
    void exchangeGold(int diamondNum, String payPwd);
}
