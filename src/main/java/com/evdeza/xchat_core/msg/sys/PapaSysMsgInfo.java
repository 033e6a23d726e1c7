/*
 * Two-field serializable holder for a system message's title and body. Both fields stay null until
 * set, and the getters return them with no defaults.
 */
package com.evdeza.xchat_core.msg.sys;

import java.io.Serializable;

/**
 * 系统消息（SysMsgAttachment，first 23）的内容，Gson 按字段名读写：标题和正文。
 */
public class PapaSysMsgInfo implements Serializable {

    private String title;
    private String content;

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
}
