/*
 * Generic adapter row that survives saved state. getItemType picks the layout, and the Parcel
 * constructor and writeToParcel move itemType and data in matching order. CREATOR rebuilds rows
 * through the protected constructor.
 */
package com.evdeza.xchat_core.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 首页列表（HomeFragmentAdapter）的一行：itemType 决定布局，data 是这一行的数据
 * （TopBannerInfo、RecommendInfo、HotInfo、CategoryInfo、OtherBannerInfo、NormalItemInfo、VMTopMessageInfo、RankingInfo；
 * -100 等占位行没有数据）。页面保存状态时整个列表放进 Bundle，data 按 Parcel.writeValue 写出，
 * 所以它须是 Parcelable 或 Serializable。
 */
public class HomeItem<T> implements MultiItemEntity, Parcelable {

    private int itemType;
    private T data;

    public HomeItem(int itemType) {
        this.itemType = itemType;
    }

    public HomeItem(int itemType, T data) {
        this.itemType = itemType;
        this.data = data;
    }

    @SuppressWarnings("unchecked")
    protected HomeItem(Parcel in) {
        // Reads in the same order writeToParcel writes, itemType first and then data; changing one
        // order without the other corrupts restored rows.
        itemType = in.readInt();
        // This class's loader resolves the stored class; the cast is unchecked, so a wrong T shows
        // up only when a caller uses data.
        data = (T) in.readValue(HomeItem.class.getClassLoader());
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(itemType);
        // writeValue tags the value with its kind, so null, Parcelable and Serializable values
        // restore; other types throw at write time.
        dest.writeValue(data);
    }

    /**
     * Raw-typed creator, so restored items come back as HomeItem without a type argument.
     */
    public static final Creator<HomeItem> CREATOR = new Creator<HomeItem>() {
        @Override
        public HomeItem createFromParcel(Parcel in) {
            return new HomeItem(in);
        }

        @Override
        public HomeItem[] newArray(int size) {
            return new HomeItem[size];
        }
    };
}
