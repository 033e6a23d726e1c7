/*
 * Stores the received data object by reference and returns that same object from packData, so it
 * is sent again exactly as it was received.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * 站内分享的房间（first 22，second 221）。没有界面读它的内容，收到的 data 原样保留。
 */
public class InAppSharingRoomAttachment extends CustomAttachment {

    private JSONObject data;

    public InAppSharingRoomAttachment() {
        super(22, 221);
    }

    @Override
    protected void parseData(JSONObject data) {
        this.data = data;
    }

    @Override
    protected JSONObject packData() {
        return data;
    }
}
