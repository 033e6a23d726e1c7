/*
 * Reply to check telling whether the user already bet this round. Gson reads has_bets or hasBets
 * into the field.
 */
package com.evdeza.xchat_core.websocket.bean.msg;

import com.evdeza.xchat_core.websocket.bean.BaseAttachBean;
import com.google.gson.annotations.SerializedName;

/**
 * check 的回复：本轮用户是否已经下过注。
 */
public class CheckBetsBean extends BaseAttachBean {

    @SerializedName(value = "has_bets", alternate = {"hasBets"})
    public boolean hasBets;

    public boolean hasBets() {
        return hasBets;
    }
}
