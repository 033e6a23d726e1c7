/*
 * A charge tier as the server lists it. requestCharge sends its chargeProdId, plus the type of one
 * of its chargeTypes as the pay channel.
 */
package com.evdeza.xchat_core.pay.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一个充值档位（chargeprod/list），带上它可用的支付渠道
 */
public class ChargeBean implements Serializable {

    public String chargeProdId;
    /**
     * 档位名，如 "60金币"
     */
    public String prodName;
    /**
     * 附加说明（如赠送），可为空
     */
    public String prodDesc;
    /**
     * 价格（元）
     */
    public int money;
    public int goldNum;
    /**
     * 赠送的金币
     */
    public int giftGoldNum;
    public int channel;
    /**
     * 这个档位能用的支付渠道
     */
    public List<ChargeType> chargeTypes;
    /**
     * 列表里是否选中（只在界面上用）
     */
    public boolean isSelected;

    @Override
    public String toString() {
        // Leaves out prodDesc, giftGoldNum, channel and chargeTypes, so logs show only id, name,
        // price, gold and selection.
        return "ChargeBean{chargeProdId=" + chargeProdId + ", prodName=" + prodName + ", money=" + money
                + ", goldNum=" + goldNum + ", isSelected=" + isSelected + "}";
    }

    /**
     * 支付渠道：name 是显示的名字，type 是下单时的渠道："alipay"（支付宝 App）、"alipay_wap"（支付宝网页）、
     * "wx"（微信支付）、"wx_mini"（微信小程序）
     */
    public static class ChargeType implements Serializable {
        public String name;
        /**
         * Passed unchanged to requestCharge as payChannel, and the same value comes back as type
         * in onGetChargeOrOrderInfo.
         */
        public String type;
    }
}
