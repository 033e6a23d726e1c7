/*
 * Serializable row of the today's-king list, with public fields filled straight from the response.
 */
package com.evdeza.xchat_core.room.bean;

import java.io.Serializable;

/**
 * 今日豆王（game/hat/todayKing 的 result）的一条：开奖时间、开出的帽子和这一轮赢豆荚最多的人。
 */
public class FortuneRecord implements Serializable {

    /**
     * 开奖时间（已格式化）
     */
    public String lotteryTime;
    public String hatName;
    public long uid;
    public String userNick;
    public long userPapano;
    /**
     * Pod count won in that round by the listed user.
     */
    public long podCount;
}
