/*
 * Attachment for a car message. After the base class parse, parseData fills msg, nick, uid and
 * effect from the data object, and packData writes the same four keys back.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;

public class CarAttachment extends CustomAttachment {
    public String msg;
    public String nick;
    public long uid;
    public String effect;
    public int mSecond;

    public CarAttachment(int first, int second) {
        super(first, second);
        mSecond = second;
    }

    @Override
    protected void parseData(JSONObject data) {
        super.parseData(data);
        // A null data object or a missing key leaves the field at its current value, so on a fresh
        // instance uid stays 0 and the strings stay null.
        if (data != null) {
            if (data.containsKey("msg")) {
                msg = data.getString("msg");
            }

            if (data.containsKey("nick")) {
                nick = data.getString("nick");
            }
            if (data.containsKey("uid")) {
                uid = data.getLong("uid");
            }
            if (data.containsKey("effect")) {
                effect = data.getString("effect");
            }
        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("msg", msg);
        data.put("effect", effect);
        data.put("nick", nick);
        data.put("uid", uid);
        return data;
    }
}
