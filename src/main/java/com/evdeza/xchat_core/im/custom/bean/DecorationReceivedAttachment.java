/*
 * Attachment announcing a received decoration prop. After the base class parse, parseData copies
 * propId, propName, classify, nick and msg from the data object, skipping absent keys, and
 * packData writes all five back.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;

public class DecorationReceivedAttachment extends CustomAttachment {
    public String nick;
    public String propName;
    public String msg;
    public long propId;
    public int classify;// 1 = car

    /**
     * Only classify 1 counts as a car, so a missing classify (left at 0) or any other value
     * returns false.
     */
    public boolean isCar() {
        return classify == 1;
    }

    public DecorationReceivedAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected void parseData(JSONObject data) {
        super.parseData(data);
        if (data != null) {
            if (data.containsKey("propId")) {
                propId = data.getLong("propId");
            }

            if (data.containsKey("propName")) {
                propName = data.getString("propName");
            }

            if (data.containsKey("classify")) {
                classify = data.getInteger("classify");
            }

            if (data.containsKey("nick")) {
                nick = data.getString("nick");
            }

            if (data.containsKey("msg")) {
                msg = data.getString("msg");
            }
        }
    }

    @Override
    protected JSONObject packData() {
        // All five keys are written even when a field was never set, so a round trip turns an
        // absent classify into 0.
        JSONObject data = new JSONObject();
        data.put("propId", propId);
        data.put("propName", propName);
        data.put("classify", classify);
        data.put("nick", nick);
        data.put("msg", msg);
        return data;
    }
}
