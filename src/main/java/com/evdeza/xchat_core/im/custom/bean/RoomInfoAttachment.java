/*
 * Treats the whole data object as a RoomInfo: parseData builds roomInfo from data through toBean,
 * and packData returns whatever toJsonObject makes of roomInfo, with no keys added.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;
import com.evdeza.xchat_core.room.bean.RoomInfo;

/**
 * 房间设置变化（first 20）：201 礼物特效开关，202 音质模式。data 就是变化后的 RoomInfo 的各字段
 * （本地插入的提示消息不带 data，此时 roomInfo 为 null）。
 */
public class RoomInfoAttachment extends CustomAttachment {

    public RoomInfo roomInfo;

    public RoomInfoAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected void parseData(JSONObject data) {
        roomInfo = toBean(data, RoomInfo.class);
    }

    @Override
    protected JSONObject packData() {
        return toJsonObject(roomInfo);
    }
}
