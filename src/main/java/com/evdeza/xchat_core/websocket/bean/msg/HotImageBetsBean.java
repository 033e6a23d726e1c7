/*
 * Hot message listing hat numbers from most to least bet. Gson fills the array from
 * hot_distribution or hotDistribution.
 */
package com.evdeza.xchat_core.websocket.bean.msg;

import com.evdeza.xchat_core.websocket.bean.BaseAttachBean;
import com.google.gson.annotations.SerializedName;

/**
 * hot 消息：按下注的魔豆从多到少排好的帽子序号（从 1 开始），页面标出前四个。
 */
public class HotImageBetsBean extends BaseAttachBean {

    /**
     * Stays null when neither key is present in the attach.
     */
    @SerializedName(value = "hot_distribution", alternate = {"hotDistribution"})
    public int[] hotDistribution;
}
