/*
 * WeChat payment fields taken from OrderInfo.getPayInfo. They are public and read directly, since
 * there are no getters.
 */
package com.evdeza.xchat_core.pay.bean;

import java.io.Serializable;

/**
 * 微信支付（PayReq）或微信小程序支付需要的参数，由下单接口给出
 */
public class PayInfo implements Serializable {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String paySign;
    /**
     * 小程序原始 id（小程序支付用）
     */
    public String original_id;
}
