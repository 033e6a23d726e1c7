/*
 * Describes one ranking entry button: name and icon are for display, and the skipType and skipUri
 * pair decides where a tap goes.
 */
package com.evdeza.xchat_core.home.bean;

import java.io.Serializable;

/**
 * 房间首页的榜单入口（home/getConfig 的 rankings）。skipType 2 进房间（skipUri 为房主 uid），3、4 打开网页。
 */
public class RankingEnterInfo implements Serializable {

    private int id;
    private String name;
    private String iconUrl;
    private int skipType;
    /**
     * Always a String, whatever the skipType; for type 2 the uid therefore arrives as text, and
     * for types 3 and 4 the field holds a page address.
     */
    private String skipUri;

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

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getSkipType() {
        return skipType;
    }

    public void setSkipType(int skipType) {
        this.skipType = skipType;
    }

    public String getSkipUri() {
        return skipUri;
    }

    public void setSkipUri(String skipUri) {
        this.skipUri = skipUri;
    }
}
