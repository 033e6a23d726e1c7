/*
 * Attachment holding a single key string, read from and written to the key entry of the data
 * object.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;

public class HttpNoticeAttachment extends CustomAttachment {

    public String key;

    public HttpNoticeAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected void parseData(JSONObject data) {
        if (data != null) {
            // Without a key entry, key becomes null.
            key = data.getString("key");
        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("key", key);
        return data;
    }
}
