/*
 * Bean for the followed-in-room block: a title and an icon for the header and the list of followed
 * users, each with plain accessors.
 */
package com.evdeza.xchat_core.home.bean;

import java.io.Serializable;
import java.util.List;

/**
 * home/getConfig 的 followInRoom：区块标题、图标，以及正在房间里的关注的人。
 */
public class FollowsRoomInfo implements Serializable {

    private String title;
    private String icon;
    /**
     * Stored by reference and null when absent, so callers check before iterating.
     */
    private List<FollowInfo> follows;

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

    public List<FollowInfo> getFollows() {
        return follows;
    }

    public void setFollows(List<FollowInfo> follows) {
        this.follows = follows;
    }
}
