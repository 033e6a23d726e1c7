/*
 * Keeps the received data object by reference and returns that same object from packData, so it is
 * sent again exactly as received.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * 站内分享的群（first 22，second 223）。没有界面读它的内容，收到的 data 原样保留。
 */
public class InAppSharingTeamAttachment extends CustomAttachment {

    private JSONObject data;

    public InAppSharingTeamAttachment() {
        super(22, 223);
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
