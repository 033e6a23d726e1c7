/*
 * Payload of the subtype 0 test message, which carries only its text.
 */
package com.evdeza.xchat_core.websocket.bean.msg;

import com.evdeza.xchat_core.websocket.bean.BaseAttachBean;

/**
 * subtype 0 的测试消息，content 为消息文本。
 */
public class TestMsgBean extends BaseAttachBean {

    public String content;
}
