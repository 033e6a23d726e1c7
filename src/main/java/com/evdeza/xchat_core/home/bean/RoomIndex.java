/*
 * Plain holder with public fields and no accessors; three parts are lists and two are single
 * objects, and any part absent from the response stays null.
 */
package com.evdeza.xchat_core.home.bean;

import java.io.Serializable;
import java.util.List;

/**
 * home/getConfig 的返回：房间首页的 banner、榜单入口、关注的人在房间、每日推荐和标签。
 * RoomFragmentPresenter 直接读这些字段，缺了哪一项就不显示那一行。
 */
public class RoomIndex implements Serializable {

    public List<BannerInfo> banners;
    public List<RankingEnterInfo> rankings;
    public FollowsRoomInfo followInRoom;
    public RecommendInfo dayRecommend;
    public List<LabelInfo> labels;
}
