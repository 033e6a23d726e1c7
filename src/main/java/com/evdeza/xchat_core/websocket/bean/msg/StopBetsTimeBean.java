/*
 * Attachment holding one string, the stop_bets_time JSON value, kept as unparsed text.
 */
package com.evdeza.xchat_core.websocket.bean.msg;

import com.google.gson.annotations.SerializedName;
import com.evdeza.xchat_core.websocket.bean.BaseAttachBean;

public class StopBetsTimeBean extends BaseAttachBean {

    @SerializedName("stop_bets_time")
    public String stopBetsTime;

}
