/*
 * Holds blue and red rank lists, mapped from JSON keys blueRank and redRank, plus each side's
 * total.
 */
package com.evdeza.xchat_core.room.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FindPkRankingListBean {
    @SerializedName("blueRank")
    public List<String> blueRankList;
    @SerializedName("redRank")
    public List<String> redRankList;

    public int blueTotal;
    public int redTotal;
}
