/*
 * An order as the server returns it, with getters only. The caller reads the payment fields to
 * launch payment, while status and createTime drive PayCoreImpl's result polling.
 */
package com.evdeza.xchat_core.pay.bean;

import java.io.Serializable;

/**
 * 充值订单（charge/apply 下单、charge/result 查询的结果）
 */
public class OrderInfo implements Serializable {

    /**
     * 订单未支付
     */
    public static final int STATUS_UNPAID = 0;
    /**
     * 订单已支付，金币已到账
     */
    public static final int STATUS_PAID = 1;

    /**
     * Key of PayCoreImpl's order start-time map. An order whose id is null is never stored there.
     */
    private String orderId;
    private long uid;
    private String chargeProdId;
    private long goldNum;
    private double money;
    private String payChannel;
    /**
     * PayCoreImpl compares this only with STATUS_PAID; any other value counts as unpaid.
     */
    private int status;
    /**
     * 支付宝：App 支付时是签好名的订单串（交给 PayTask.payV2），网页支付时是支付页面的 HTML
     */
    private String result;
    /**
     * 微信支付 / 小程序支付的参数
     */
    private PayInfo payInfo;
    /**
     * Used as the start of the timeout clock when the order was not recorded at placement and the
     * value is positive.
     */
    private long createTime;

    public String getOrderId() {
        return orderId;
    }

    public long getUid() {
        return uid;
    }

    public String getChargeProdId() {
        return chargeProdId;
    }

    public long getGoldNum() {
        return goldNum;
    }

    public double getMoney() {
        return money;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public int getStatus() {
        return status;
    }

    public String getResult() {
        return result;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public long getCreateTime() {
        return createTime;
    }
}
