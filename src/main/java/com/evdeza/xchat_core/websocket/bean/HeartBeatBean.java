/*
 * Holds the heartbeat frame a client sends over the long connection: the sender's uid and the
 * message type, each set through its setter.
 */
package com.evdeza.xchat_core.websocket.bean;

/**
 * 客户端发给长连接服务的心跳（type "ping"）。
 */
public class HeartBeatBean {

    private long senderid;
    private String type;

    public long getSenderid() {
        return senderid;
    }

    public void setSenderid(long senderid) {
        this.senderid = senderid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
