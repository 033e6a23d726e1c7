/*
 * Carries the notice as a list of message parts, converted between fastjson and Gson as JSON text.
 * parseData reads the "msg" array only when it is present, and packData writes it only when the
 * list is set.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evdeza.xchat_core.bean.RoomMessageInfo;

import java.util.List;

/**
 * 房间公告更新（first 31，second 311）：公告文字是 msgList 里第一段文字。data：{"msg":[RoomMessageInfo,..]}。
 */
public class RoomNoticeAttachment extends CustomAttachment {

    public List<RoomMessageInfo> msgList;

    public RoomNoticeAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected void parseData(JSONObject data) {
        if (data.getJSONArray("msg") != null) {
            msgList = new Gson().fromJson(data.getJSONArray("msg").toJSONString(),
                    new TypeToken<List<RoomMessageInfo>>() {
                    }.getType());
        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        // With msgList null, the packed data is an empty object rather than one with a null msg.
        if (msgList != null) {
            data.put("msg", JSONObject.parseArray(new Gson().toJson(msgList)));
        }
        return data;
    }
}
