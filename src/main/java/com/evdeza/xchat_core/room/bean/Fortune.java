/*
 * Serializable item of the hat fortune list, with public fields filled straight from the response.
 */
package com.evdeza.xchat_core.room.bean;

import java.io.Serializable;

/**
 * 种豆游戏的“运势”（game/hat/findFortune 的一项）：一顶帽子今天和昨天开出的次数。
 * serialNum 是图表横轴上这顶帽子的名字。
 */
public class Fortune implements Serializable {

    public String serialNum;
    /**
     * Ordering value of the hat as sent by the server; nothing here sorts by it.
     */
    public int hatSort;
    public int todayCount;
    public int yesterdayCount;
}
