/*
 * Builds log records with a chainable append. create fixes the level, topic and event. Each record
 * stamps its creation time and keeps its key-value pairs in insertion order.
 */
package com.evdeza.xchat_core.statistic;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 业务日志的构造：{@code LogFactory.create(级别, 主题, 事件).append(key, value)...}，交给
 * {@link StatisticManager#sendAliyunLog(LogRecord)}。级别、主题、事件见
 * {@link com.evdeza.xchat_core.statistic.protocol.LogProtocol}。
 */
public class LogFactory {

    private LogFactory() {
    }

    public static LogRecord create(int level, String topic, String event) {
        return new LogRecord(level, topic, event);
    }

    /**
     * 一条日志：级别、主题、事件、创建时间和按追加顺序排列的键值。
     */
    public static class LogRecord {
        private final int level;
        private final String topic;
        private final String event;
        /**
         * Taken when the record is created, not when it is sent.
         */
        private final long time = System.currentTimeMillis();
        /**
         * LinkedHashMap keeps first-insertion order, and overwriting a key does not move it.
         */
        private final Map<String, String> contents = new LinkedHashMap<>();

        LogRecord(int level, String topic, String event) {
            this.level = level;
            this.topic = topic;
            this.event = event;
        }

        /**
         * 追加一个键值；同名的键后写的覆盖先写的，null 值记为空字符串。
         */
        public LogRecord append(String key, String value) {
            // Returns this so calls chain; for example,
            // append("a","1").append("a","2").append("b",null) leaves {a=2, b=}.
            contents.put(key, value == null ? "" : value);
            return this;
        }

        public int getLevel() {
            return level;
        }

        public String getTopic() {
            return topic;
        }

        public String getEvent() {
            return event;
        }

        public long getTime() {
            return time;
        }

        public Map<String, String> getContents() {
            // Read-only view: callers cannot change the record through it, but later appends still
            // show.
            return Collections.unmodifiableMap(contents);
        }

        @Override
        public String toString() {
            // Level and time are left out of the text.
            return "[" + topic + "/" + event + "] " + contents;
        }
    }
}
