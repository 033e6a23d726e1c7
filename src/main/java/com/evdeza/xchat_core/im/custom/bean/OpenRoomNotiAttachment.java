/*
 * Carries the owner uid between data and a long field. parseData reads a missing uid as 0, and
 * packData always writes the number, so a 0 uid goes out as 0 rather than being left out.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * 开播提醒（first 6）：关注的人（房主 uid）开了房间。data：{"uid":..}；没有 uid 时以消息的发送者为准。
 */
public class OpenRoomNotiAttachment extends CustomAttachment {

    private long uid;

    public OpenRoomNotiAttachment(int first, int second) {
        super(first, second);
    }

    public long getUid() {
        return uid;
    }

    @Override
    protected void parseData(JSONObject data) {
        uid = data.getLongValue("uid");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("uid", uid);
        return data;
    }
}
