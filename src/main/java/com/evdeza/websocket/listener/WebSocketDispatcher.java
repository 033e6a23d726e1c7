/*
 * Broadcasts from the WebSocket layer to every registered MessageListener. notifyMessage,
 * notifyUnlogin and notifyPing call the matching method on each listener in registration order, on
 * the caller's thread.
 */
package com.evdeza.websocket.listener;

import com.evdeza.xchat_core.websocket.bean.BaseMsgBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 把长连接的连接状态和收到的消息分发给所有已注册的 MessageListener。
 * 监听者列表可以在分发时增删（页面在回调里关闭也没问题）。
 */
public class WebSocketDispatcher {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile WebSocketDispatcher instance;

    /**
     * CopyOnWriteArrayList iterates over a snapshot. An add or remove made inside a callback does
     * not throw and takes effect from the next notify.
     */
    private final List<MessageListener> listeners = new CopyOnWriteArrayList<>();

    private WebSocketDispatcher() {
    }

    public static WebSocketDispatcher getInstance() {
        if (instance == null) {
            synchronized (WebSocketDispatcher.class) {
                if (instance == null) {
                    instance = new WebSocketDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * 同一个监听者只登记一次
     */
    public void addListener(MessageListener listener) {
        // contains uses equals, so listeners that are equal count as one.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MessageListener listener) {
        listeners.remove(listener);
    }

    public void notifyMessage(BaseMsgBean msg) {
        for (MessageListener listener : listeners) {
            listener.onMessage(msg);
        }
    }

    /**
     * 连接成功
     */
    public void notifyUnlogin() {
        for (MessageListener listener : listeners) {
            listener.onUnlogin();
        }
    }

    /**
     * 连接失败，开始重连
     */
    public void notifyPing() {
        for (MessageListener listener : listeners) {
            listener.onPing();
        }
    }
}
