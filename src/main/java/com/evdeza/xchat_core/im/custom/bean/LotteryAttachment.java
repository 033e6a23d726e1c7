/*
 * Maps a lottery notice between data and the public msg and url fields. parseData reads both keys
 * and leaves a field null when its key is absent; packData builds a new object with the same two
 * keys.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * 抽奖活动通知：一行文字 msg，点开活动页 url。data：{"msg","url"}。
 */
public class LotteryAttachment extends CustomAttachment {

    public String msg;
    public String url;

    public LotteryAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected void parseData(JSONObject data) {
        msg = data.getString("msg");
        url = data.getString("url");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("msg", msg);
        data.put("url", url);
        return data;
    }
}
