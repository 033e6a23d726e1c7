/*
 * Custom chat-room attachment announcing a queue change at a mic position, with the acting user's
 * uid and the nicknames involved. packData writes uid, handleUid, both nicknames and micPosition
 * into a JSON object and drops null strings. parseData reads each key back only when it is
 * present, so absent keys leave the current field values untouched. roomQueueInfo is neither
 * packed nor parsed.
 */
package com.evdeza.xchat_core.bean.attachmsg;

import com.alibaba.fastjson.JSONObject;
import com.evdeza.xchat_core.bean.RoomQueueInfo;
import com.evdeza.xchat_core.im.custom.bean.CustomAttachment;

/**
 * 房间队列信息修改广播
 */
public class RoomQueueMsgAttachment extends CustomAttachment {
    public int micPosition;
    public RoomQueueInfo roomQueueInfo;
    public String uid;
    //操作者
    public long handleUid;
    public String handleNick;
    public String targetNick;
    public RoomQueueMsgAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        if (null != uid) {
            data.put("uid", uid);
        }
        // handleUid and micPosition are always written, so their 0 defaults are sent as real
        // values.
        data.put("handleUid", handleUid);
        if (handleNick != null) {
            data.put("handleNick", handleNick);
        }
        if (targetNick != null) {
            data.put("targetNick", targetNick);
        }
        data.put("micPosition", micPosition);
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        super.parseData(data);
        if (null != data) {
            if (data.containsKey("uid")){
                uid = data.getString("uid");
            }
            if (data.containsKey("micPosition")){
                // getIntValue yields 0 for a null value instead of throwing.
                micPosition = data.getIntValue("micPosition");
            }
            if (data.containsKey("handleUid")){
                handleUid = data.getLongValue("handleUid");
            }
            if (data.containsKey("handleNick")){
                handleNick = data.getString("handleNick");
            }
            if (data.containsKey("targetNick")){
                targetNick = data.getString("targetNick");
            }
        }
    }
}
