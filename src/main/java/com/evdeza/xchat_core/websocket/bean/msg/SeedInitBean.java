/*
 * Attachment that @SerializedName maps from snake_case JSON keys: three integer odds, a list of
 * HatInfo entries, lottery and stop-bets times kept as unparsed strings, and an integer status.
 */
package com.evdeza.xchat_core.websocket.bean.msg;

import com.google.gson.annotations.SerializedName;
import com.evdeza.xchat_core.common.SvgaInfoBean;
import com.evdeza.xchat_core.websocket.bean.BaseAttachBean;

import java.util.List;

public class SeedInitBean extends BaseAttachBean {

    /**
     * One hat entry; JSON keys hat_id, hat_url, hat_sort, hat_name and svga fill these camel-case
     * fields.
     */
    public static class HatInfo{

        @SerializedName("hat_id")
        public int hatId;
        @SerializedName("hat_url")
        public String hatUrl;
        @SerializedName("hat_sort")
        public int hatSort;
        @SerializedName("hat_name")
        public String hatName;

        @SerializedName("svga")
        public  SvgaInfoBean svgaInfo;
    }

    @SerializedName("adjacent_odds")
    public int adjacentOdds;

    @SerializedName("column_odds")
    public int columnOdds;

    @SerializedName("single_odds")
    public int singleOdds;

    @SerializedName("hat_info")
    public List<HatInfo> hatInfoList;

    @SerializedName("lottery_time")
    public String lotteryTime;

    @SerializedName("stop_bets_time")
    public String stopBetsTime;

    @SerializedName("status")
    public int status;

}
