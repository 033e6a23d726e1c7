/*
 * Configuration for the pod gift and seal pop-ups and for hat-game betting, with public fields
 * filled from the response.
 */
package com.evdeza.xchat_core.room.bean;

import java.io.Serializable;

/**
 * game/hat/giftPop 的返回：豆荚礼物和印章的说明弹窗（popTag 为 1 时商城显示豆荚礼物页），
 * 种豆游戏的下注档位、最大下注数和规则页。作为 Intent extra 传递，所以是 Serializable。
 */
public class PopConfig implements Serializable {

    public int popTag;
    public String podTitle;
    public String podPopContent;
    public String sealTitle;
    public String sealPopContent;
    public String sealPopImageUrl;
    /**
     * Bet amounts offered to the user; maxBetNum is a separate upper limit.
     */
    public int[] betNumOptions;
    public int maxBetNum;
    public String htmlSeedRule;
}
