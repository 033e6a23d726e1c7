package com.evdeza.xchat_core.websocket.bean;

/**
 * 种豆游戏长连接消息的 attach 部分（BaseMsgBean.attachBean）的公共部分。type 为 "seedbean" 的消息按
 * subtype 区分：0 测试，1 停止下注倒计时，2 停止下注，3 开奖倒计时，4 开奖；其他类型的消息按消息的 type
 * 解析成各自的子类（见 AttachmentParser）。
 */
public class BaseAttachBean {

    public int subtype;
}
