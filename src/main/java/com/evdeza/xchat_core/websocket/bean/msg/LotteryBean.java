/*
 * Attachment holding the winner list (JSON key "data"), a hatSudokuId and a nested KingInfo with
 * two URL strings.
 */
package com.evdeza.xchat_core.websocket.bean.msg;

import com.google.gson.annotations.SerializedName;
import com.evdeza.xchat_core.websocket.bean.BaseAttachBean;

import java.util.List;

public class LotteryBean extends BaseAttachBean {

    @SerializedName("data")
    public List<WinnerBean> winnerList;

    public int             hatSudokuId;

    public KingInfo        kingInfo;

    public static class KingInfo {

        public String url;

        public String kingUrl;
    }
}
