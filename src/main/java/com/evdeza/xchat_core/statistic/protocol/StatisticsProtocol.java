package com.evdeza.xchat_core.statistic.protocol;

/**
 * 统计事件的编号（{@link com.evdeza.xchat_core.statistic.StatisticManager#onEvent} 等的 eventId）。
 */
public interface StatisticsProtocol {

    interface Event {
        /** 登录，参数 loginType：mobile / wechat / qq */
        String EVENT_LOGIN = "event_login";
        /** 云信断网，参数 room_id、is_on_mic */
        String EVENT_LOST_NETWORK = "event_lost_network";
        /** 开房 / 进入房间计时 */
        String EVENT_OPENROOM = "event_openroom";
        /** 聊天室重连，参数 room_id */
        String EVENT_RECONNECTION_ROOM_CHAT = "event_reconnection_room_chat";
    }
}
