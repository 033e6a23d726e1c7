/*
 * Converts a whole-mic gift between data and a MultiGiftReceiveInfo plus a separate uid string.
 * parseData builds the info from the entire data object and also picks up "uid" when present.
 * packData starts from the info's JSON and adds the uid string only where the info has none.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;
import com.evdeza.xchat_core.gift.MultiGiftReceiveInfo;

/**
 * 全麦礼物消息（first 12，second 121）。data 就是 MultiGiftReceiveInfo 的各字段。
 */
public class MultiGiftAttachment extends CustomAttachment {

    /**
     * 送礼人的 uid
     */
    private String uid;
    private MultiGiftReceiveInfo multiGiftReceiveInfo;

    public MultiGiftAttachment(int first, int second) {
        super(first, second);
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public MultiGiftReceiveInfo getMultiGiftReceiveInfo() {
        return multiGiftReceiveInfo;
    }

    public void setMultiGiftAttachment(MultiGiftReceiveInfo multiGiftReceiveInfo) {
        this.multiGiftReceiveInfo = multiGiftReceiveInfo;
    }

    @Override
    protected void parseData(JSONObject data) {
        multiGiftReceiveInfo = toBean(data, MultiGiftReceiveInfo.class);
        uid = data.containsKey("uid") ? data.getString("uid") : null;
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = toJsonObject(multiGiftReceiveInfo);
        if (data == null) {
            data = new JSONObject();
        }
        // The string uid is written only when there is no info or the info's uid is 0, so with an
        // info uid of 1001 the string field is ignored.
        if (uid != null && (multiGiftReceiveInfo == null || multiGiftReceiveInfo.getUid() == 0)) {
            data.put("uid", uid);
        }
        return data;
    }
}
