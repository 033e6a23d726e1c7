/*
 * Serializable bean for one label, holding its numeric id, its display name and its icon address,
 * each read and written through a getter and setter.
 */
package com.evdeza.xchat_core.home.bean;

import java.io.Serializable;

/**
 * 房间首页的标签（home/getConfig 的 labels）。id 用来按标签拉房间（home/getLabelRoom 的 labelId）。
 */
public class LabelInfo implements Serializable {

    /**
     * Stays 0 when never set.
     */
    private int id;
    private String name;
    private String iconUrl;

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
}
