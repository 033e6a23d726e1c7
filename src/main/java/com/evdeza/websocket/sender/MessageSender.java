/*
 * Gives message senders a send() that encodes a string as UTF-8 bytes and writes it as a binary
 * frame through the shared WebSocketClient.
 */
package com.evdeza.websocket.sender;

import com.evdeza.websocket.WebSocketClient;
import com.orhanobut.logger.Logger;

import okio.ByteString;

/**
 * 消息发送类
 */
public class MessageSender {


    private StringBuilder buffer = new StringBuilder();

    protected void send(String content) {
        // Any Throwable, including one raised while getting the client, is logged and swallowed,
        // so callers never see a failed send.
        try {
            if (buffer.length() > 0) {
                buffer.delete(0, buffer.length());
            }
            WebSocketClient.getInstance().send(ByteString.encodeUtf8(content));
            // Written once the call returns, including when the client had no socket and dropped
            // the frame.
            Logger.t("WebSocketClient").d("---发送出去的消息 byteString---" + content);
        } catch (Throwable e) {
            Logger.t("WebSocketClient").d("Throwable e" + e.getMessage());
        }
    }
}
