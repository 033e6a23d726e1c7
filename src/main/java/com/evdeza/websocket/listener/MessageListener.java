package com.evdeza.websocket.listener;

import com.evdeza.xchat_core.websocket.bean.BaseMsgBean;

/**
 * 长连接消息的监听者（例如 SeedBeanActivity），在 WebSocketDispatcher 上注册。
 * 三个回调都在 OkHttp 的线程上调用，更新界面时要自己切到主线程。
 */
public interface MessageListener {

    /**
     * 收到一条服务器消息，attachBean 已按消息类型解析好（不认识的类型为 null）
     */
    void onMessage(BaseMsgBean msg);

    /**
     * 长连接已连上（或本来就连着），还没有初始化：监听者此时发送 init
     */
    void onUnlogin();

    /**
     * 长连接断开，正在重连
     */
    void onPing();
}
