/*
 * Second stage of incoming WebSocket messages. It turns the raw attach JSON into a typed
 * attachBean, then hands the message to WebSocketDispatcher.
 */
package com.evdeza.websocket.dispatch;

import com.evdeza.websocket.gateway.SeedAttachmentParser;
import com.evdeza.websocket.listener.WebSocketDispatcher;
import com.evdeza.xchat_core.websocket.bean.BaseMsgBean;
import com.evdeza.xchat_core.websocket.bean.msg.AttachmentParser;
import com.orhanobut.logger.Logger;

/**
 * 网关的第二环：按消息类型解析 attach 得到 attachBean，再分发给 WebSocketDispatcher 的监听者。
 * type 为 "seedbean" 的消息按 attach 里的 subtype 解析，其余按 type 解析（init、bottom_pour、purse、hot、check）。
 */
public class AttachmentHandler {

    private final AttachmentParser parser = new SeedAttachmentParser();

    public void handle(BaseMsgBean msg) {
        // A message with no attach is still dispatched, with attachBean unchanged.
        if (msg.attachJson != null) {
            String attach = msg.attachJson.toString();
            try {
                if ("seedbean".equals(msg.type)) {
                    // A "seedbean" message goes to parse, which takes only the attach text. Every
                    // other type goes to parseMsyType along with its type.
                    msg.attachBean = parser.parse(attach);
                } else {
                    msg.attachBean = parser.parseMsyType(msg.type, attach);
                }
            } catch (RuntimeException e) {
                Logger.t("WebSocketClient").d("attach 解析失败: " + attach);
            }
        }
        WebSocketDispatcher.getInstance().notifyMessage(msg);
    }
}
