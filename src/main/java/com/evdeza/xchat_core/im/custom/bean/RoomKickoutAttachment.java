/*
 * Carries two longs, uid and roomId, between data and public fields. A missing key reads as 0, and
 * packData always writes both back in a new object.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * 被请出房间（first 38，second 384）：uid 被请出了 roomId 房间。data：{"uid","roomId"}。
 */
public class RoomKickoutAttachment extends CustomAttachment {

    public long uid;
    public long roomId;

    public RoomKickoutAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected void parseData(JSONObject data) {
        uid = data.getLongValue("uid");
        roomId = data.getLongValue("roomId");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("uid", uid);
        data.put("roomId", roomId);
        return data;
    }
}
