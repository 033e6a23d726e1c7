/*
 * Bill list row: the adapter reads getItemType to choose a layout, and data holds that row's
 * content.
 */
package com.evdeza.xchat_core.family.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 家族账单列表的一行：itemType 1 月份分隔（BillDateDivInfo），2 交易（TransactionRecordInfo），
 * 3 没有数据（data 为 null）。
 */
public class VMBillItemInfo<T> implements MultiItemEntity {

    public static final int TYPE_DATE = 1;
    public static final int TYPE_RECORD = 2;
    public static final int TYPE_NO_DATA = 3;

    /**
     * Final and set only in the constructor, so a row never changes kind; data is set afterwards
     * and stays null for TYPE_NO_DATA.
     */
    private final int itemType;
    private T data;

    public VMBillItemInfo(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
