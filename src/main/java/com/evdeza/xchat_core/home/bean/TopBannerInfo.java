/*
 * Serializable holder for one list of banners, reachable as a public field or through the getter
 * and setter.
 */
package com.evdeza.xchat_core.home.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 首页 type 1 的顶部轮播（区块数据的第一项）。
 */
public class TopBannerInfo implements Serializable {

    public List<BannerInfo> bannerList;

    public List<BannerInfo> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<BannerInfo> bannerList) {
        this.bannerList = bannerList;
    }
}
