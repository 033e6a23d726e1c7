package com.evdeza.xchat_core.websocket.bean.msg;

import com.evdeza.xchat_core.websocket.bean.BaseAttachBean;

/**
 * 把长连接消息的 attach（JSON 文本）解析成具体的 BaseAttachBean 子类。
 * 实现见 websocket.gateway.SeedAttachmentParser。
 */
public interface AttachmentParser {

    /**
     * 按 attach 里的 subtype 解析（type 为 "seedbean" 的消息），不认识时返回 null。
     */
    BaseAttachBean parse(String jsonStr);

    /**
     * 按消息的 type（init、bottom_pour、purse、hot、check）解析，不认识时返回 null。
     */
    BaseAttachBean parseMsyType(String mainType, String jsonStr);
}
