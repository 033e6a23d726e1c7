/*
 * Reads and writes a single msg text. The constructor also copies the second code into the public
 * mSecond field, but that field is not part of data, so packData does not write it.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * 贵族与 PK 房通知（first 40）：401/402 PK 房间开关变化，403 PK 活动开始，404 结束；私聊里显示为
 * 一行文字 msg（second 147 是贵族靓号申请，点开网页）。data：{"msg":..}。
 */
public class NobleAttachment extends CustomAttachment {

    public String msg;
    public int mSecond;

    public NobleAttachment(int first, int second) {
        super(first, second);
        mSecond = second;
    }

    @Override
    protected void parseData(JSONObject data) {
        msg = data.getString("msg");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("msg", msg);
        return data;
    }
}
