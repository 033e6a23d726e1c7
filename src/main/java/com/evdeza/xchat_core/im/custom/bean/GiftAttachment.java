/*
 * Maps the data object onto a GiftReceiveInfo and keeps a separate sender uid string; packData
 * merges the two again, preferring the uid held inside GiftReceiveInfo.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;
import com.evdeza.xchat_core.gift.GiftReceiveInfo;

/**
 * 礼物消息（first 3，second 31）：房间里或私聊中的一次送礼。data 就是 GiftReceiveInfo 的各字段。
 */
public class GiftAttachment extends CustomAttachment {

    /**
     * 送礼人的 uid
     */
    private String uid;
    private GiftReceiveInfo giftReceiveInfo;

    public GiftAttachment(int first, int second) {
        super(first, second);
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public GiftReceiveInfo getGiftReceiveInfo() {
        return giftReceiveInfo;
    }

    public void setGiftReceiveInfo(GiftReceiveInfo giftReceiveInfo) {
        this.giftReceiveInfo = giftReceiveInfo;
    }

    @Override
    protected void parseData(JSONObject data) {
        // Reads the whole data object rather than a nested key, so the bean's fields sit at the
        // top level of data.
        giftReceiveInfo = toBean(data, GiftReceiveInfo.class);
        // A missing key leaves uid null, and packData then writes no uid of its own.
        uid = data.containsKey("uid") ? data.getString("uid") : null;
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = toJsonObject(giftReceiveInfo);
        // toJsonObject returns null for a null bean, so an empty object takes its place and the
        // uid can still be added to it.
        if (data == null) {
            data = new JSONObject();
        }
        // 送礼人 uid 以 GiftReceiveInfo 为准，只有它为空时才写 attachment 自己的 uid
        if (uid != null && (giftReceiveInfo == null || giftReceiveInfo.getUid() == 0)) {
            data.put("uid", uid);
        }
        return data;
    }
}
