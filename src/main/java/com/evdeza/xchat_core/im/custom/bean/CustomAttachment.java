/*
 * Parses and builds the envelope that every custom message shares. On receipt, fromJson passes a
 * non-null data object to the subclass's parseData. On send, toJson asks packData for the data,
 * wraps it with first and second through CustomAttachParser.packData, then adds delayed. The
 * static helpers convert between fastjson objects and beans through Gson, bridging the two JSON
 * libraries.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * 自定义消息附件的基类。线上格式为 {"first":一级类型,"second":二级类型,"data":{...}}，延时播放的消息另有
 * "delayed"（毫秒）。子类在 parseData 里读 data、在 packData 里写 data；CustomAttachParser 按 first/second
 * 建出子类后调用 fromJson。
 */
public class CustomAttachment implements MsgAttachment {

    /**
     * A single Gson instance is shared by all subclasses, and Gson can be used from several
     * threads at once.
     */
    private static final Gson GSON = new Gson();

    protected int first;
    protected int second;
    /**
     * 延时多少毫秒再处理（HttpRequestMsgManager 用），0 表示不延时
     */
    protected int delayed;

    public CustomAttachment() {
    }

    public CustomAttachment(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public CustomAttachment(int first, int second, int delayed) {
        this(first, second);
        this.delayed = delayed;
    }

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int getDelayed() {
        return delayed;
    }

    public void setDelayed(int delayed) {
        this.delayed = delayed;
    }

    /**
     * 读入 data；没有 data 时什么都不做，字段保持默认值。
     */
    public void fromJson(JSONObject data) {
        if (data != null) {
            parseData(data);
        }
    }

    @Override
    public String toJson(boolean send) {
        // The parser returns a string, so it is parsed back into an object so that the optional
        // key can be added.
        JSONObject object = JSONObject.parseObject(CustomAttachParser.packData(first, second, packData()));
        // Only positive values are written; 0 or a negative value leaves the key out, while 3000
        // gives "delayed":3000.
        if (delayed > 0) {
            object.put("delayed", delayed);
        }
        return object.toJSONString();
    }

    /**
     * Does nothing by default, so a subclass that does not override it ignores any data it
     * receives.
     */
    protected void parseData(JSONObject data) {
    }

    /**
     * 要发出的 data；null 表示消息不带 data。
     */
    protected JSONObject packData() {
        return null;
    }

    /**
     * 用 Gson 把 data 里的一个对象读成 bean（字段名即键名）；对象不存在时返回 null。
     */
    protected static <T> T toBean(JSONObject object, Class<T> type) {
        return object == null ? null : GSON.fromJson(object.toJSONString(), type);
    }

    /**
     * toBean 的反向：用 Gson 把 bean 写成 JSONObject，bean 为 null 时返回 null。
     */
    protected static JSONObject toJsonObject(Object bean) {
        return bean == null ? null : JSONObject.parseObject(GSON.toJson(bean));
    }
}
