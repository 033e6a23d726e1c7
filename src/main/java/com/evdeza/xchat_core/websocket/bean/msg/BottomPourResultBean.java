/*
 * Result of a bet in the seed game, read from the bottom_pour attach. Gson matches each annotated
 * field by its snake_case key or its camelCase alternate; the other fields are matched by their
 * own names.
 */
package com.evdeza.xchat_core.websocket.bean.msg;

import com.evdeza.xchat_core.websocket.bean.BaseAttachBean;
import com.google.gson.annotations.SerializedName;

/**
 * 下注（bottom_pour）的结果：成功时带本轮已下的魔豆数、可能收获的豆荚数和钱包里剩下的魔豆；
 * 失败时 msg 为原因。
 */
public class BottomPourResultBean extends BaseAttachBean {

    public int code;
    public boolean success;
    public String msg;
    /**
     * 本轮累计可收获的豆荚
     */
    @SerializedName(value = "add_up", alternate = {"addUp"})
    public int addUp;
    /**
     * 本轮累计下注的魔豆
     */
    @SerializedName(value = "magic_bean_num", alternate = {"magicBeanNum"})
    public int magicBeanNum;
    /**
     * 钱包里剩下的魔豆
     */
    @SerializedName(value = "magic_bean_num_from_purse", alternate = {"magicBeanNumFromPurse"})
    public int magicBeanNumFromPurse;

    /**
     * Reads only the success flag; code is kept separately and is not consulted here.
     */
    public boolean isSuccess() {
        return success;
    }
}
