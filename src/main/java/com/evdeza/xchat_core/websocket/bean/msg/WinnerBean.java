/*
 * One winner in a draw result. Gson fills prizeNum from prize_num or prizeNum, and fills the other
 * fields by their own names.
 */
package com.evdeza.xchat_core.websocket.bean.msg;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 开奖消息（LotteryBean 的 data）里的一个赢家：赢得的豆荚数 prizeNum，第一个是本轮豆王。
 */
public class WinnerBean implements Serializable {

    public long uid;
    public String nick;
    public String avatar;
    @SerializedName(value = "prize_num", alternate = {"prizeNum"})
    public long prizeNum;
}
