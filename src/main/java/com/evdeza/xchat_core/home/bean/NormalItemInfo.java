/*
 * Pairs one room with the title and icon of the block it belongs to, plus its place in that block,
 * so each item can be drawn without looking at its neighbours.
 */
package com.evdeza.xchat_core.home.bean;

import java.io.Serializable;

/**
 * 首页 type 7 区块里的一个房间。区块的第一项 position 为 1，只有它显示区块标题和图标。
 */
public class NormalItemInfo implements Serializable {

    private String title;
    private String icon;
    /**
     * Defaults to 0 when never set, so such an item is not treated as the head of its block.
     */
    private int position;
    private HomeRoom homeRoom;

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

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public HomeRoom getHomeRoom() {
        return homeRoom;
    }

    public void setHomeRoom(HomeRoom homeRoom) {
        this.homeRoom = homeRoom;
    }
}
