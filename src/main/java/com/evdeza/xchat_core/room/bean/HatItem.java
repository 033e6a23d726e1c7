/*
 * Wraps a Hat with its list index and a hotness level for a multi-type list adapter. Every
 * instance reports the single default item type. The three predicates compare the stored level
 * against the HOT_IMAGE constants, which default to normal.
 */
package com.evdeza.xchat_core.room.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class HatItem implements MultiItemEntity {
    /**
     * 默认条目
     */
    public static final int TYPE_DEFAULT = 0;
    /**
     * Item热门程度
     */
    public static final int HOT_IMAGE_MOST = 1;
    public static final int HOT_IMAGE_SECOND = 2;
    public static final int HOT_IMAGE_NORMAL = 3;
    public boolean disable;
    /**
     * 实际的头饰实体
     */
    public Hat hat;
    /**
     * Item的索引号（在整个列表中的位置索引）
     */
    public int index;
    /**
     * item热门程度（3种）
     */
    private int hotImageType = HOT_IMAGE_NORMAL;

    public HatItem(Hat hat, int index) {
        this.hat = hat;
        this.index = index;
    }

    /**
     * No range check: a value outside 1 to 3 makes all three predicates false.
     */
    public void setHotImageType(int hotImageType) {
        this.hotImageType = hotImageType;
    }

    public boolean isMostHot() {
        return hotImageType == HOT_IMAGE_MOST;
    }

    public boolean isSecondHot() {
        return hotImageType == HOT_IMAGE_SECOND;
    }

    public boolean isNormal() {
        return hotImageType == HOT_IMAGE_NORMAL;
    }

    @Override
    public int getItemType() {
        return TYPE_DEFAULT;
    }
}
