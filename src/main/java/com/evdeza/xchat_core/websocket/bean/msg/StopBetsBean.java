/*
 * Attachment with an SVGA info object (JSON key "svga") and an unannotated hatSudokuId, which Gson
 * maps by field name.
 */
package com.evdeza.xchat_core.websocket.bean.msg;

import com.google.gson.annotations.SerializedName;
import com.evdeza.xchat_core.common.SvgaInfoBean;
import com.evdeza.xchat_core.websocket.bean.BaseAttachBean;

public class StopBetsBean extends BaseAttachBean {


    @SerializedName("svga")
    public  SvgaInfoBean svgaInfo;

    public int hatSudokuId;
}
