/*
 * Maps a box-prize message between data and private fields with getters. The uid, nick, box name
 * and prize count are plain values, while gift is a nested object that toBean turns into a
 * GiftInfo and toJsonObject turns back.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;
import com.evdeza.xchat_core.gift.GiftInfo;

/**
 * 砸蛋（开宝箱）中奖消息（first 26，或全服广播 first 27 second 272）：nick 砸 openBoxName 得到
 * prizeNum 个 gift。data 的键与字段同名，gift 是一个 GiftInfo 对象。
 */
public class RoomBoxPrizeAttachment extends CustomAttachment {

    private long uid;
    private String nick;
    private String openBoxName;
    private GiftInfo gift;
    private int prizeNum;

    public RoomBoxPrizeAttachment(int first, int second) {
        super(first, second);
    }

    public long getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public String getOpenBoxName() {
        return openBoxName;
    }

    public GiftInfo getGift() {
        return gift;
    }

    public int getPrizeNum() {
        return prizeNum;
    }

    @Override
    protected void parseData(JSONObject data) {
        // Missing numeric keys (uid here, prizeNum below) read as 0, and missing string keys read
        // as null.
        uid = data.getLongValue("uid");
        nick = data.getString("nick");
        openBoxName = data.getString("openBoxName");
        // The gift is read from its own sub-object, not from the top level of data.
        gift = toBean(data.getJSONObject("gift"), GiftInfo.class);
        prizeNum = data.getIntValue("prizeNum");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("uid", uid);
        data.put("nick", nick);
        data.put("openBoxName", openBoxName);
        data.put("gift", toJsonObject(gift));
        data.put("prizeNum", prizeNum);
        return data;
    }
}
