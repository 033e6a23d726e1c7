/*
 * Holds one user's charm value and crown image for a room.
 */
package com.evdeza.xchat_core.bean.response;

/**
 * room/charmList 的一项：麦上用户在本房间的魅力值
 */
public class RoomCharmResponse {

    public long uid;
    /**
     * 魅力值
     */
    public int charisma;
    /**
     * 魅力值对应的皇冠图标，没有时为空
     */
    public String crownUrl;
}
