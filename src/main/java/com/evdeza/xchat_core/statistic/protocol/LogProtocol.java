package com.evdeza.xchat_core.statistic.protocol;

/**
 * 业务日志（{@link com.evdeza.xchat_core.statistic.StatisticManager#sendAliyunLog}）的级别、主题和事件。
 */
public interface LogProtocol {

    /** 与 android.util.Log 的级别相同 */
    interface LogLevel {
        int LEVEL_VERBOSE = 2;
        int LEVEL_DEBUG = 3;
        int LEVEL_INFO = 4;
        int LEVEL_WARN = 5;
        int LEVEL_ERROR = 6;
    }

    interface Topic {
        /** 语音（声网）相关 */
        String TOPIC_AUDIO_LOG = "audio_log";
        /** 业务（送礼等） */
        String TOPIC_BUSINESS_LOG = "business_log";
    }

    interface Event {
        /** 加入 / 离开声网频道，参数 uid、type（1 加入成功，2 离开，3 重新加入）、room_id */
        String EVENT_AUDIO_CHANNEL = "audio_channel";
        /** 送礼结果，参数 result、room_id、senderUid、receiveUid 等 */
        String EVENT_GIFT_CHANNEL = "gift_channel";
    }
}
