/*
 * Carries the login frame sent once the long connection is open: sender uid, message type, a
 * content text, client type, the device string in appExt and the ticket. All six fields are
 * private and reached only through getter and setter pairs, so the caller fills each one through
 * its setter. Strings left unset stay null, and senderid stays 0.
 */
package com.evdeza.xchat_core.websocket.bean;

/**
 * 客户端连上长连接后发的上线消息（type "online"）：用户 uid、票据、设备信息，
 * appExt 为“设备型号;API 级别;App 版本名”。
 */
public class OnlineBean {

    private long senderid;
    private String type;
    private String content;
    private String clientType;
    private String appExt;
    private String ticket;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getAppExt() {
        return appExt;
    }

    public void setAppExt(String appExt) {
        this.appExt = appExt;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
