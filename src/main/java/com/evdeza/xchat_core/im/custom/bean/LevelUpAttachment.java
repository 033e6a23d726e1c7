/*
 * Holds a level-up notice's payload as received: parseData keeps the data reference and packData
 * hands that same object back, so nothing is read or rebuilt.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * 等级提升通知（first 24）。没有界面读它的内容，收到的 data 原样保留。
 */
public class LevelUpAttachment extends CustomAttachment {

    private JSONObject data;

    public LevelUpAttachment(int first, int second) {
        super(first, second);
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
