package com.evdeza.xchat_core.home.bean;

import java.io.Serializable;

/**
 * allrank/homeV2 的返回：首页榜单轮播（HomeRankingView）的数据。调用方只把它交给轮播控件保存，
 * 不读取任何字段，所以这里没有成员。
 */
public class RankingInfo implements Serializable {
}
