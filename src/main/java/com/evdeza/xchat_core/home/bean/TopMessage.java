/*
 * One headline message with a title, an image and a tip type; it is serializable so it can be
 * stored inside its page, and it is a single-layout entry for a multi-type list adapter.
 */
package com.evdeza.xchat_core.home.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * 首页“啪啪头条”的一条置顶消息（首页 type 8）。tipType：1 与我有关，2 新，3 怪兽；其他值不显示标签。
 */
public class TopMessage implements MultiItemEntity, Serializable {

    private String title;
    private String img;
    /**
     * Stays 0 when never set, and 0 is one of the values that shows no tag.
     */
    private int tipType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getTipType() {
        return tipType;
    }

    public void setTipType(int tipType) {
        this.tipType = tipType;
    }

    /**
     * 消息列表只有一种行布局。
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
