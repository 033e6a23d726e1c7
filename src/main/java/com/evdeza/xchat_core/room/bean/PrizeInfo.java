/*
 * Describes one prize record with name, image, quantity, level, creation time, keys spent and
 * platform-currency output. Counts are ints, while creation time and platform value stay strings.
 */
package com.evdeza.xchat_core.room.bean;

public class PrizeInfo {
    private String prizeName;       //物品名称
    private String prizeImgUrl;      //物品图片
    private int prizeNum;      //数量
    private int prizeLevel;   //奖品等级
    private String createTime; //产生时间
    private int keyNum;//花费钥匙
    private String platformValue;//平台币产出数量

    public String getPlatformValue() {
        return platformValue;
    }

    public void setPlatformValue(String platformValue) {
        this.platformValue = platformValue;
    }

    /**
     * Leaves every field at its default, null for strings and 0 for ints, until setters fill them.
     */
    public PrizeInfo() {
    }

    /**
     * Sets only image and level, so name, time and platform value stay null and both counts stay
     * 0.
     */
    public PrizeInfo(String prizeImgUrl, int prizeLevel) {
        this.prizeImgUrl = prizeImgUrl;
        this.prizeLevel = prizeLevel;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }

    public String getPrizeImgUrl() {
        return prizeImgUrl;
    }

    public void setPrizeImgUrl(String prizeImgUrl) {
        this.prizeImgUrl = prizeImgUrl;
    }

    public int getPrizeLevel() {
        return prizeLevel;
    }

    public void setPrizeLevel(int prizeLevel) {
        this.prizeLevel = prizeLevel;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getPrizeNum() {
        return prizeNum;
    }

    public void setPrizeNum(int prizeNum) {
        this.prizeNum = prizeNum;
    }

    public int getKeyNum() {
        return keyNum;
    }

    public void setKeyNum(int keyNum) {
        this.keyNum = keyNum;
    }
}
