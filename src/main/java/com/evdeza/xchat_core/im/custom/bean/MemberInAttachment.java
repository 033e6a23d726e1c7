/*
 * Carries a single value, svgaUrl: parseData reads it from data and packData writes it back under
 * the same key in a new object, so a parse followed by a pack keeps the key and value.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * 进房特效消息（first 34，second 341）：有人带着进场特效进入房间，房间播放 svgaUrl。
 * data：{"svgaUrl":..}。
 */
public class MemberInAttachment extends CustomAttachment {

    public String svgaUrl;

    public MemberInAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected void parseData(JSONObject data) {
        svgaUrl = data.getString("svgaUrl");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("svgaUrl", svgaUrl);
        return data;
    }
}
