/*
 * Result of opening a box: the prize list and the remaining key count. The list is stored and
 * returned by reference, not copied.
 */
package com.evdeza.xchat_core.room.bean;

import java.util.List;

public class OpenBoxResult {
    private List<PrizeInfo> prizeItemList;
    private int remainKeyNum;

    public List<PrizeInfo> getPrizeItemList() {
        return prizeItemList;
    }

    public void setPrizeItemList(List<PrizeInfo> prizeItemList) {
        this.prizeItemList = prizeItemList;
    }

    public int getRemainKeyNum() {
        return remainKeyNum;
    }

    public void setRemainKeyNum(int remainKeyNum) {
        this.remainKeyNum = remainKeyNum;
    }
}
