/*
 * Serializable holder of the room share payload, with plain accessors and no checks.
 */
package com.evdeza.xchat_core.share.bean;

import java.io.Serializable;

/**
 * app/share/room 的返回：分享出去的网页链接、标题、描述和缩略图地址
 */
public class ShareInfo implements Serializable {

    private String url;
    private String title;
    /**
     * content holds the description text, not the link.
     */
    private String content;
    /**
     * Thumbnail address, kept as a plain string.
     */
    private String image;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
