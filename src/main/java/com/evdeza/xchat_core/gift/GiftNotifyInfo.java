/*
 * Plain data holder for a gift notification setting: config and level ids, a trigger type, a gold
 * range and a gift id, with getters and setters that store values without checks.
 */
package com.evdeza.xchat_core.gift;

public class GiftNotifyInfo {

    private int notifyConfigId;
    private int notifyLevelId;
    private int notifyTriggerType;
    /**
     * Both gold bounds start at 0 and are stored as given; nothing here orders minGold against
     * maxGold.
     */
    private long minGold;
    private long maxGold;

    private long giftId;

    public int getNotifyConfigId() {
        return notifyConfigId;
    }

    public void setNotifyConfigId(int notifyConfigId) {
        this.notifyConfigId = notifyConfigId;
    }

    public int getNotifyLevelId() {
        return notifyLevelId;
    }

    public void setNotifyLevelId(int notifyLevelId) {
        this.notifyLevelId = notifyLevelId;
    }

    public int getNotifyTriggerType() {
        return notifyTriggerType;
    }

    public void setNotifyTriggerType(int notifyTriggerType) {
        this.notifyTriggerType = notifyTriggerType;
    }

    public long getMinGold() {
        return minGold;
    }

    public void setMinGold(long minGold) {
        this.minGold = minGold;
    }

    public long getMaxGold() {
        return maxGold;
    }

    public void setMaxGold(long maxGold) {
        this.maxGold = maxGold;
    }

    public long getGiftId() {
        return giftId;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }
}
