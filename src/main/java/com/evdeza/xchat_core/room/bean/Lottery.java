/*
 * Serializable row of the user's own win record, with public fields filled from the response.
 */
package com.evdeza.xchat_core.room.bean;

import java.io.Serializable;

/**
 * 我的中奖记录（game/hat/findWinRecord 的一项）：开奖时间、中的帽子和赢得的豆荚数。
 */
public class Lottery implements Serializable {

    /**
     * Round number of the draw this win came from.
     */
    public long round;
    /**
     * 开奖时间（已格式化）
     */
    public String lotteryTime;
    public String hatName;
    public long lotteryCount;
}
