/*
 * Wraps one row's data together with its view type so a multi-type list adapter can pick a layout
 * per row; getItemType is the MultiItemEntity hook that the adapter calls.
 */
package com.evdeza.xchat_core.home.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 房间首页（HomeRoomAdapter）的一行：itemType 1 banner 列表，2 榜单入口列表，3 FollowsRoomInfo，
 * 4 RecommendInfo，5 标签列表，6 房间列表；indexItem 是这一行的数据。
 */
public class IndexItem<T> implements MultiItemEntity {

    private T indexItem;
    private int itemType;

    /**
     * T is whatever data the given itemType expects; nothing here checks that the two match.
     */
    public IndexItem(T indexItem, int itemType) {
        this.indexItem = indexItem;
        this.itemType = itemType;
    }

    public T getIndexItem() {
        return indexItem;
    }

    public void setIndexItem(T indexItem) {
        this.indexItem = indexItem;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
