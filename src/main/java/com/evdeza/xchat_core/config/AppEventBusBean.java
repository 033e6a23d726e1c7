/*
 * Carries one EventBus event as a string key and an untyped value. Subscribers tell events apart
 * by the key.
 */
package com.evdeza.xchat_core.config;

/**
 * 通过 EventBus 发的通用事件：key 区分事件（如 "tag_refresh_youth_model_bus_key"），value 是附带的值，
 * 类型由各个 key 约定（Boolean、Long、String、在线人数等）。
 */
public class AppEventBusBean {

    public String key;
    /**
     * Receivers must cast this to the type their key expects; a wrong cast fails at runtime.
     */
    public Object value;

    public AppEventBusBean(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Prints both the key and the value's toString.
        return "AppEventBusBean{key='" + key + "', value=" + value + "}";
    }
}
