/*
 * Single-field holder for the gift catalog; no copies are made on either side.
 */
package com.evdeza.xchat_core.gift;

import java.io.Serializable;
import java.util.List;

/**
 * gift/listV2 的结果：礼物目录。GiftModel 把它整体缓存在 DemoCache 里。
 */
public class GiftListInfo implements Serializable {

    private List<GiftInfo> gift;

    /**
     * 返回列表本身（GiftModel.addNewGift 会往里插入）；没有目录时为 null。
     */
    public List<GiftInfo> getGift() {
        return gift;
    }

    /**
     * Stores the reference passed in, so later changes to that list show up in this object.
     */
    public void setGift(List<GiftInfo> gift) {
        this.gift = gift;
    }
}
