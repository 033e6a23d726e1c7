/*
 * Holds a block title and its messages already split into pages, where each VMTopMessage is one
 * page; for example, five messages give three pages holding two, two and one.
 */
package com.evdeza.xchat_core.home.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 首页 type 8（置顶消息）区块：标题和按两条一组分好的消息页。
 */
public class VMTopMessageInfo implements Serializable {

    private String title;
    private List<VMTopMessage> vmTopMessageList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<VMTopMessage> getVmTopMessageList() {
        return vmTopMessageList;
    }

    public void setVmTopMessageList(List<VMTopMessage> vmTopMessageList) {
        this.vmTopMessageList = vmTopMessageList;
    }
}
