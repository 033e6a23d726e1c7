/*
 * Attachment holding one string, the lottery_time JSON value, kept as unparsed text.
 */
package com.evdeza.xchat_core.websocket.bean.msg;

import com.google.gson.annotations.SerializedName;
import com.evdeza.xchat_core.websocket.bean.BaseAttachBean;

public class WaitBetsTimeBean extends BaseAttachBean{

    @SerializedName("lottery_time")
    public String lotteryTime;
}
