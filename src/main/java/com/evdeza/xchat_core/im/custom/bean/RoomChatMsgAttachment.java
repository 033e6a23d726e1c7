/*
 * Converts a server-relayed chat line between data and public fields. The sender details are plain
 * keys, and the message parts pass through Gson as JSON text. When no "msg" array is present, a
 * plain "content" string is wrapped into a one-part text list, so readers still get msgList.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evdeza.xchat_core.bean.RoomMessageInfo;

import java.util.List;

/**
 * 经服务器转发的公屏发言（first 28，second 283）：uid（nick、avatar、gender、经验等级图 experUrl）
 * 说了 msgList 里第一段文字。data：{"uid","nick","avatar","gender","experUrl","msg":[RoomMessageInfo,..]}；
 * 只有纯文字 "content" 时也当作一段文字读入。
 */
public class RoomChatMsgAttachment extends CustomAttachment {

    public long uid;
    public String nick;
    public String avatar;
    public int gender;
    public String experUrl;
    public List<RoomMessageInfo> msgList;

    public RoomChatMsgAttachment(int first, int second, int delayed) {
        super(first, second, delayed);
    }

    @Override
    protected void parseData(JSONObject data) {
        uid = data.getLongValue("uid");
        nick = data.getString("nick");
        avatar = data.getString("avatar");
        gender = data.getIntValue("gender");
        experUrl = data.getString("experUrl");
        if (data.getJSONArray("msg") != null) {
            msgList = new Gson().fromJson(data.getJSONArray("msg").toJSONString(),
                    new TypeToken<List<RoomMessageInfo>>() {
                    }.getType());
        } else if (data.containsKey("content")) {
            // Wrapping example: {"content":"hi"} becomes the text
            // [{"type":TYPE_TEXT,"text":{"text":"hi"}}], which Gson reads as one RoomMessageInfo.
            // With neither key present, msgList keeps whatever it held before.
            JSONObject text = new JSONObject();
            text.put("text", data.getString("content"));
            JSONObject part = new JSONObject();
            part.put("type", RoomMessageInfo.TYPE_TEXT);
            part.put("text", text);
            msgList = new Gson().fromJson("[" + part.toJSONString() + "]",
                    new TypeToken<List<RoomMessageInfo>>() {
                    }.getType());
        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("uid", uid);
        data.put("nick", nick);
        data.put("avatar", avatar);
        data.put("gender", gender);
        data.put("experUrl", experUrl);
        // Only "msg" is written back, never "content", so a message parsed from content packs as a
        // one-part msg array.
        if (msgList != null) {
            data.put("msg", JSONObject.parseArray(new Gson().toJson(msgList)));
        }
        return data;
    }
}
