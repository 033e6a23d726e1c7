/*
 * First stage: parses each text frame into a BaseMsgBean with a shared Gson. Heartbeat replies are
 * handled here. Everything else goes to the AttachmentHandler set through setNext.
 */
package com.evdeza.websocket.dispatch;

import android.text.TextUtils;

import com.evdeza.websocket.WebSocketClient;
import com.evdeza.xchat_core.websocket.bean.BaseMsgBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orhanobut.logger.Logger;

/**
 * 网关的第一环：把收到的文本解析成 BaseMsgBean（attach 先留作 JSON），交给下一环。
 * 心跳回应（type "pong"）在这里取消心跳超时，不再往下传。
 */
public class StringMessageHandler {

    private static final Gson GSON = new Gson();

    private AttachmentHandler next;

    public void setNext(AttachmentHandler next) {
        this.next = next;
    }

    /**
     * 空文本和不是 JSON 的文本只记日志
     */
    public void handle(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        BaseMsgBean msg;
        try {
            // getAsJsonObject throws for a JSON array or primitive, so such frames are dropped by
            // the catch, the same as malformed text.
            JsonObject json = new JsonParser().parse(content).getAsJsonObject();
            // attach 读进 JsonObject 字段，Gson 不接受 null 或其他类型，这样的 attach 当作没有
            if (json.has("attach") && !json.get("attach").isJsonObject()) {
                json.remove("attach");
            }
            msg = GSON.fromJson(json, BaseMsgBean.class);
        } catch (RuntimeException e) {
            Logger.t("WebSocketClient").d("消息解析失败: " + content);
            return;
        }
        if (msg == null) {
            return;
        }
        // A pong only cancels the heartbeat timeout and never reaches listeners.
        if ("pong".equals(msg.type)) {
            WebSocketClient.getInstance().cancelHeartbeatTimeout();
            return;
        }
        // If setNext was never called, parsed messages are dropped without notice.
        if (next != null) {
            next.handle(msg);
        }
    }
}
