/*
 * Public-field record of one exchangeable gift. goldPrice sits beside podNum, so one gift carries
 * both a pod cost and a gold price.
 */
package com.evdeza.xchat_core.market.bean;

import java.io.Serializable;

/**
 * 豆荚礼物（gift/beans/list 的一项）：用 podNum 个豆荚兑换一个这种礼物。
 */
public class PodGift implements Serializable {

    public int giftId;
    public String giftName;
    public String picUrl;
    /**
     * 兑换一个需要的豆荚数
     */
    public int podNum;
    /**
     * 角标图
     */
    public String tagUrl;
    public long goldPrice;
}
