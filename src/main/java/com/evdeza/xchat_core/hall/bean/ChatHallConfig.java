/*
 * Public mutable fields with no accessors, read and written directly; an omitted key leaves 0 or
 * null.
 */
package com.evdeza.xchat_core.hall.bean;

import java.io.Serializable;

/**
 * hall/conf/find 的返回：大厅的云信聊天室号和发言规则（发言需要的财富等级、一条消息最多的字数、
 * 两次发言的间隔秒数），以及大厅公告的标题 needAttentionTitle 和内容 needAttention。
 */
public class ChatHallConfig implements Serializable {

    public long hallRoomNum;
    public int speakGrade;
    public int speakWordNum;
    public int speakInterval;
    public String needAttentionTitle;
    public String needAttention;
}
