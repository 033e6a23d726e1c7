/*
 * Models one headwear item as a Realm-storable object, used for shop items, owned items and the
 * item being worn. Private fields are reached through getters and setters. Status codes and the
 * origin flag decide whether a buy or renew action applies. getName is an alias for headwearName.
 */
package com.evdeza.xchat_core.decoration.bean;

import java.io.Serializable;

import io.realm.RealmObject;

/**
 * 一个头饰：商城里的商品，我的头饰里的一项，以及用户正在戴的头饰（UserInfo.userHeadwear）。
 * status：1 已拥有且在有效期（显示续费），2 已过期，其他值未拥有（显示购买）。
 * comeFrom：1 自己购买，其他值为别人赠送。作为 Intent extra 传递，所以是 Serializable。
 */
public class HeadWearInfo extends RealmObject implements Serializable {

    /**
     * The only status value that means owned and still valid.
     */
    public static final int STATUS_VALID = 1;
    /**
     * Owned but past its term; every value other than these two constants means not owned.
     */
    public static final int STATUS_EXPIRED = 2;

    private int headwearId;
    private String headwearName;
    private String pic;
    /**
     * The price for a first purchase; renewPrice applies while status is STATUS_VALID.
     */
    private long price;
    private long renewPrice;
    /**
     * 一次购买的有效天数
     */
    private int days;
    /**
     * 剩余天数
     */
    private int expireDays;
    /**
     * Compare against the constants above; a missing value stays 0, which reads as not owned.
     */
    private int status;
    /**
     * Named with an is prefix, so its setter is setUsed and not setIsUsed.
     */
    private boolean isUsed;
    /**
     * 1 means bought by the user; any other value, including 0 when absent, means it was a gift.
     */
    private int comeFrom;

    public int getHeadwearId() {
        return headwearId;
    }

    public void setHeadwearId(int headwearId) {
        this.headwearId = headwearId;
    }

    public String getHeadwearName() {
        return headwearName;
    }

    public void setHeadwearName(String headwearName) {
        this.headwearName = headwearName;
    }

    /**
     * 头饰名（赠送确认框用），即 headwearName。
     */
    public String getName() {
        // Returns the same field as getHeadwearName, so both stay in step.
        return headwearName;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public long getRenewPrice() {
        return renewPrice;
    }

    public void setRenewPrice(long renewPrice) {
        this.renewPrice = renewPrice;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getExpireDays() {
        return expireDays;
    }

    public void setExpireDays(int expireDays) {
        this.expireDays = expireDays;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isUsed() {
        return isUsed;
    }

    public void setUsed(boolean used) {
        isUsed = used;
    }

    public int getComeFrom() {
        return comeFrom;
    }

    public void setComeFrom(int comeFrom) {
        this.comeFrom = comeFrom;
    }

    @Override
    public String toString() {
        // Leaves out pic, price, renewPrice, days and comeFrom.
        return "HeadWearInfo{headwearId=" + headwearId + ", headwearName='" + headwearName + "', status=" + status
                + ", expireDays=" + expireDays + ", isUsed=" + isUsed + "}";
    }
}
