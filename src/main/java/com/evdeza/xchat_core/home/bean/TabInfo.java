/*
 * Describes a category tab and carries it between screens. The Parcel constructor and
 * writeToParcel must read and write the seven fields in the same order and with the same types,
 * packing booleans as single bytes. Android rebuilds instances through CREATOR, and
 * getTabDefaultList supplies fixed fallback tabs that carry only an id and a name.
 */
package com.evdeza.xchat_core.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个分类标签（room/tag/top、room/tag/all 的一项），也用作各页面 tab 栏的一项（只有 id 和名字）。
 * 作为 Intent extra 和页面保存状态传递，所以是 Parcelable。
 */
public class TabInfo implements Parcelable, Serializable {

    private int id;
    private String name;
    private String pict;
    private int seq;
    private boolean istop;
    private boolean status;
    /**
     * 本地状态：分类列表里当前选中的一项
     */
    private boolean selected;

    /**
     * Leaves every field at its default: numbers 0, strings null, flags false.
     */
    public TabInfo() {
    }

    /**
     * Sets only id and name; pict stays null, seq stays 0 and all flags stay false, as in the
     * default list.
     */
    public TabInfo(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so reordering either side
     * shifts every later value. A byte of 0 becomes false and any other byte becomes true.
     */
    protected TabInfo(Parcel in) {
        id = in.readInt();
        name = in.readString();
        pict = in.readString();
        seq = in.readInt();
        istop = in.readByte() != 0;
        status = in.readByte() != 0;
        selected = in.readByte() != 0;
    }

    /**
     * 服务端还没返回分类标签时用的默认标签（与服务端的标签 id 一致）。返回的列表可以修改。
     */
    public static List<TabInfo> getTabDefaultList() {
        // Builds a new list on each call, so a caller that edits it affects no other caller.
        List<TabInfo> list = new ArrayList<>();
        list.add(new TabInfo(1, "聊天"));
        list.add(new TabInfo(2, "交友"));
        list.add(new TabInfo(3, "电台"));
        list.add(new TabInfo(4, "游戏"));
        list.add(new TabInfo(5, "唱歌"));
        return list;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPict() {
        return pict;
    }

    public void setPict(String pict) {
        this.pict = pict;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public boolean isIstop() {
        return istop;
    }

    public void setIstop(boolean istop) {
        this.istop = istop;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(pict);
        dest.writeInt(seq);
        // Each boolean is written as a single byte, 1 or 0, because the Parcel constructor reads
        // it back with readByte.
        dest.writeByte((byte) (istop ? 1 : 0));
        dest.writeByte((byte) (status ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    public static final Creator<TabInfo> CREATOR = new Creator<TabInfo>() {
        @Override
        public TabInfo createFromParcel(Parcel in) {
            return new TabInfo(in);
        }

        @Override
        public TabInfo[] newArray(int size) {
            return new TabInfo[size];
        }
    };

    @Override
    public String toString() {
        // Prints only id and name; pict, seq and the flags are left out.
        return "TabInfo{id=" + id + ", name='" + name + "'}";
    }
}
