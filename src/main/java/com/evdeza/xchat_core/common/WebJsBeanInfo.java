/*
 * Holds a title-bar instruction sent by a web page: a type number plus an optional title and link.
 * It uses private fields with setters so the JSON parser can fill it in.
 */
package com.evdeza.xchat_core.common;

import java.io.Serializable;

/**
 * 网页通过 JS 告诉 App 的标题栏设置（fastjson 按 setter 解析）。type 1 在右上角显示 data.title，
 * 点击打开 data.link；type 2 显示分享按钮。
 */
public class WebJsBeanInfo implements Serializable {

    private int type;
    /**
     * Null when the page sends no data object; callers must check it before reading the title or
     * link.
     */
    private DataBean data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Holds the right-hand button's text and the address it opens.
     */
    public static class DataBean implements Serializable {

        private String title;
        private String link;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }
}
