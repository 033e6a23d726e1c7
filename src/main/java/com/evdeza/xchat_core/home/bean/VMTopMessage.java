/*
 * Serializable wrapper around one list of headline messages; nothing here limits the list to two
 * entries, so whatever builds the list must keep that size.
 */
package com.evdeza.xchat_core.home.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 头条跑马灯的一页：最多两条消息。
 */
public class VMTopMessage implements Serializable {

    private List<TopMessage> topMessageList;

    public List<TopMessage> getTopMessageList() {
        return topMessageList;
    }

    public void setTopMessageList(List<TopMessage> topMessageList) {
        this.topMessageList = topMessageList;
    }
}
