/*
 * Holds one dress-up item with its parsed record and a display mode set by setShowBuy or
 * setShowSend. The is-methods derive the item's state from those fields.
 */
package com.evdeza.xchat_core.car;

import com.google.gson.annotations.SerializedName;

public class UserDressUpInfoBean {
    public long id;// 也就是Item id
    public long systemTime;
    public String showTime = "";

    public String name; // 标题
    public int days;
    public String desc;
    public String svgUrl;
    public String bgUrl;
    @SerializedName("ornamentsRecord")
    public RecordBean recordBean;
    private long current; // 当前id
    /**
     * Starts at 0; any value other than 1 or 2 counts as normal.
     */
    private int showStatus; // 0 普通 1 购买 2 赠送

    public void setShowBuy() {
        showStatus = 1;
    }

    public void setShowSend() {
        showStatus = 2;
    }

    public boolean isNormalDrive() {
        return showStatus != 1 && showStatus != 2;
    }

    public boolean isBuyDrive() {
        return showStatus == 1;
    }

    public boolean isSendDrive() {
        return showStatus == 2;
    }

    /**
     * Compares id with the private current field. Both default to 0, so an item with neither
     * filled in reads as used.
     */
    public boolean isUsed() {
        return id == current;
    }

    public boolean isPermanent() {
        // A days value of -1 marks the item as permanent.
        return days == -1;
    }

    public class RecordBean {
        public long startAt;
        public long endAt;
        public long updatedAt;
        public long uid;
        public String id;// recordId
    }
}
