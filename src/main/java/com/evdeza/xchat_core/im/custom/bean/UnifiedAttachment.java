/*
 * Holds a uid and a list of RoomMessageInfo entries stored under the key "msg". parseData reads
 * the two keys from a JSON object, and packData writes the same two keys back.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.evdeza.xchat_core.bean.RoomMessageInfo;

import java.lang.reflect.Type;
import java.util.List;

/**
 * <p>  统一消息Attachment
 *
 */
public class UnifiedAttachment extends CustomAttachment {


    public long uid;

    /**
     * 消息实体内容
     */
    @SerializedName("msg")
    public List<RoomMessageInfo> msgList;

    public UnifiedAttachment(int first, int second, int third) {
        super(first, second, third);
    }

    @Override
    protected void parseData(JSONObject data) {
        if (data == null) return;
        // A missing "msg" key leaves msgList as it was, but "uid" is read in every case.
        if (data.containsKey("msg")) {
            // The TypeToken keeps the generic element type, so Gson builds RoomMessageInfo items
            // rather than untyped maps.
            Type type = new TypeToken<List<RoomMessageInfo>>() {
            }.getType();
            msgList = new Gson().fromJson(data.getJSONArray("msg").toJSONString(), type);
        }
        uid = data.getLong("uid");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("msg", msgList);
        data.put("uid", uid);
        return data;
    }

}
