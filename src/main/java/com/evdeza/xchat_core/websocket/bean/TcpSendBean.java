/*
 * Mutable holder for one TCP message: a header of marker, main and sub protocol versions, body
 * length and sequence number, plus the body, all kept as Strings with a getter and setter each.
 */
package com.evdeza.xchat_core.websocket.bean;

/**
 * Tcp的传输Bean
 */
public class TcpSendBean {
    /**
     * Preset marker; every new instance starts with it unless setHeadStart replaces it.
     */
    private String headStart = "#YQKJRPC#";
    private String ucMainProVer; //主包版本号
    private String ucSubProVer; //子包版本号
    /**
     * Stored apart from body; nothing in this class derives it from the body, so whoever sets body
     * sets this too.
     */
    private String usMsgLen;//消息体长度
    private String uiSeq;//序列号


    private String body;

    public String getHeadStart() {
        return headStart;
    }

    public void setHeadStart(String headStart) {
        this.headStart = headStart;
    }


    public String getUcMainProVer() {
        return ucMainProVer;
    }

    public void setUcMainProVer(String ucMainProVer) {
        this.ucMainProVer = ucMainProVer;
    }

    public String getUcSubProVer() {
        return ucSubProVer;
    }

    public void setUcSubProVer(String ucSubProVer) {
        this.ucSubProVer = ucSubProVer;
    }

    public String getUsMsgLen() {
        return usMsgLen;
    }

    public void setUsMsgLen(String usMsgLen) {
        this.usMsgLen = usMsgLen;
    }

    public String getUiSeq() {
        return uiSeq;
    }

    public void setUiSeq(String uiSeq) {
        this.uiSeq = uiSeq;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

}
