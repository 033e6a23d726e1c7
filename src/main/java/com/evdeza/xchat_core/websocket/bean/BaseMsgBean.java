/*
 * Chat message fields filled by Gson; the "attach" JSON stays raw in attachJson, beside a separate
 * typed attachBean.
 */
package com.evdeza.xchat_core.websocket.bean;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;

public class BaseMsgBean {

    public String  msgid;
    public long    senderid;
    public long receiveid;
    public String  time;
    public String  type;

    public String  content;
    @SerializedName("attach")
    public JsonObject       attachJson;
    public BaseAttachBean attachBean;
}
