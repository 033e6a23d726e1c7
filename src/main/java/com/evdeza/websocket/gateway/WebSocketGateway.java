/*
 * Feeds each received message into a two-step handler chain, with AttachmentHandler linked as the
 * next handler after StringMessageHandler at construction.
 */
package com.evdeza.websocket.gateway;

import com.evdeza.websocket.dispatch.AttachmentHandler;
import com.evdeza.websocket.dispatch.StringMessageHandler;

public class WebSocketGateway {

    private StringMessageHandler socket = new StringMessageHandler();
    private AttachmentHandler listener = new AttachmentHandler();

    public WebSocketGateway() {
        socket.setNext(listener);
    }

    public void send(String content){
        // Only the head of the chain is called; whether the message reaches AttachmentHandler is
        // up to StringMessageHandler.
        this.socket.handle(content);
    }
}
