/*
 * Groups a list of rooms with a title, an icon and an optional tag id; several home blocks and the
 * daily recommendation share this shape, so the caller decides what it means from context.
 */
package com.evdeza.xchat_core.home.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一个推荐房间区块：首页 type 2、3、5、9，以及房间首页的“每日推荐”（home/getConfig 的 dayRecommend）。
 * tagId 不为空时“更多”按这个标签打开分类页。
 */
public class RecommendInfo implements Serializable {

    private String title;
    private String icon;
    /**
     * A String; when it is null or empty the block has no tag for a "more" action to open.
     */
    private String tagId;
    private List<HomeRoom> roomList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public List<HomeRoom> getRoomList() {
        return roomList;
    }

    public void setRoomList(List<HomeRoom> roomList) {
        this.roomList = roomList;
    }
}
