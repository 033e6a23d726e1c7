/*
 * Attachment for a charm value update whose data holds a msg array of RoomMessageInfo plus type,
 * uid and action numbers; parseData reads them and packData writes the same four keys.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.evdeza.xchat_core.bean.RoomMessageInfo;

import java.lang.reflect.Type;
import java.util.List;

public class CharmValueAttachment extends CustomAttachment {

    @SerializedName(value="msg")
    public List<RoomMessageInfo> msgList;
    public int type;
    public long uid;
    public int action;

    public CharmValueAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected void parseData(JSONObject data) {
        if (data != null) {
            if (data.containsKey("msg")) {
                // The TypeToken keeps the generic element type, and the fastjson array is turned
                // back into text so Gson can build RoomMessageInfo objects from it.
                Type listType = new TypeToken<List<RoomMessageInfo>>(){}.getType();
                msgList = new Gson().fromJson(data.getJSONArray("msg").toJSONString(), listType);
            }

            // Unlike msg, these three keys are read unconditionally, so each must be present: a
            // missing one yields null, which throws when unboxed.
            type = data.getInteger("type");
            uid = data.getLong("uid");
            action = data.getInteger("action");
        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("msg", msgList);
        data.put("type", type);
        data.put("uid", uid);
        data.put("action", action);
        return data;
    }
}
