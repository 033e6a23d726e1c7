/*
 * Keeps the received data object and returns that same object from packData. The constructor also
 * passes a delayed value to the base class.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * 印章帽子刷新（first 30，second 302）：有人送出了印章，房间据此重新拉取麦上用户的帽子
 * （gift/seal/unexpire）。消息本身只是个信号，收到的 data 原样保留。
 */
public class RefreshHatGiftAttachment extends CustomAttachment {

    private JSONObject data;

    public RefreshHatGiftAttachment(int first, int second, int delayed) {
        super(first, second, delayed);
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
