/*
 * Holds one popup image and what a tap on it does; type decides whether url or roomUid is the
 * target, so only one of those two fields matters for a given popup.
 */
package com.evdeza.xchat_core.home.bean;

import java.io.Serializable;

/**
 * activity/strongPush 的返回：登录后首页弹出的图片。type 0 打开网页 url，1 进入 roomUid 的房间。
 */
public class PopupInfo implements Serializable {

    public String imageUrl;
    public String url;
    /**
     * Values other than 0 and 1 have no target defined here.
     */
    public int type;
    public long roomUid;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getRoomUid() {
        return roomUid;
    }

    public void setRoomUid(long roomUid) {
        this.roomUid = roomUid;
    }
}
