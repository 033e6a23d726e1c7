/*
 * Serializable record for one gift-wall entry: gift id, name, picture address, gold price and the
 * number received.
 */
package com.evdeza.xchat_core.user.bean;

import java.io.Serializable;

/**
 * 礼物墙（giftwall/get）的一项：用户收到的一种礼物和收到的个数。
 */
public class GiftWallInfo implements Serializable {

    private int giftId;
    private String giftName;
    private String picUrl;
    /**
     * Stored as a long, so goldPrice * reciveCount is evaluated in long arithmetic and a product
     * such as 3,000,000,000 does not wrap.
     */
    private long goldPrice;
    /**
     * 收到的个数（服务端字段名就是 reciveCount）
     */
    private int reciveCount;

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public long getGoldPrice() {
        return goldPrice;
    }

    public void setGoldPrice(long goldPrice) {
        this.goldPrice = goldPrice;
    }

    /**
     * The accessor names follow the field's spelling.
     */
    public int getReciveCount() {
        return reciveCount;
    }

    public void setReciveCount(int reciveCount) {
        this.reciveCount = reciveCount;
    }
}
