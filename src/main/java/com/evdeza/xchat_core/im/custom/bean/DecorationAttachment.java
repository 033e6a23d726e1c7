/*
 * Attachment for a decoration message carrying an id and a msg. After the base class parse,
 * parseData reads each key only when present, and packData writes both back.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;

public class DecorationAttachment extends CustomAttachment {
    public long id;
    public String msg;

    public DecorationAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected void parseData(JSONObject data) {
        super.parseData(data);

        if (data != null) {
            // id stays 0 and msg stays null when their keys are absent.
            if (data.containsKey("id")) {
                id = data.getLong("id");
            }

            if (data.containsKey("msg")) {
                msg = data.getString("msg");
            }
        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("id", id);
        data.put("msg", msg);
        return data;
    }
}
