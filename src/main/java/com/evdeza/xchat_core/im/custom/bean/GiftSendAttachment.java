/*
 * Converts between the data object and a sender uid, an array of target uids and a GiftInfo, using
 * fastjson for the numbers and the base class's Gson helper for the gift.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeza.xchat_core.gift.GiftInfo;

/**
 * 送礼动画消息（first 30，second 301）：uid 把 gift 送给了 to 里的人，房间里据此从送礼人的麦位往
 * 收礼人的麦位播放礼物飞行动画，礼物有特效时再播全屏特效。data：{"uid":..,"to":[uid,..],"gift":{GiftInfo}}。
 */
public class GiftSendAttachment extends CustomAttachment {

    private long uid;
    /**
     * Starts as an empty array, and setTo turns null into an empty array, so loops over it need no
     * null check.
     */
    private long[] to = new long[0];
    private GiftInfo gift;

    public GiftSendAttachment(int first, int second) {
        super(first, second);
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * 收礼人的 uid，不会为 null。
     */
    public long[] getTo() {
        return to;
    }

    public void setTo(long[] to) {
        this.to = to == null ? new long[0] : to;
    }

    public GiftInfo getGift() {
        return gift;
    }

    public void setGift(GiftInfo gift) {
        this.gift = gift;
    }

    @Override
    protected void parseData(JSONObject data) {
        uid = data.getLongValue("uid");
        JSONArray array = data.getJSONArray("to");
        // A missing "to" gives a zero-length array; [7,9] gives length 2 with to[0]=7 and to[1]=9.
        to = new long[array == null ? 0 : array.size()];
        for (int i = 0; i < to.length; i++) {
            to[i] = array.getLongValue(i);
        }
        // A missing gift object leaves gift null, because toBean returns null for null input.
        gift = toBean(data.getJSONObject("gift"), GiftInfo.class);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("uid", uid);
        JSONArray array = new JSONArray();
        for (long target : to) {
            array.add(target);
        }
        data.put("to", array);
        data.put("gift", toJsonObject(gift));
        return data;
    }
}
