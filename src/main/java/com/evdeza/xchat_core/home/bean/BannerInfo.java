/*
 * Bean for one banner with plain accessors; skipType selects the action and skipUri holds its
 * target as a string.
 */
package com.evdeza.xchat_core.home.bean;

import java.io.Serializable;

/**
 * 首页轮播图（banner/list、home/getConfig 的 banners、首页 type 6 的 banner 集合）。
 * skipType：2 进房间（skipUri 为房主 uid），3、4 打开网页，100 本地的青少年模式 banner。
 */
public class BannerInfo implements Serializable {

    private int bannerId;
    private String bannerName;
    private String bannerPic;
    private int skipType;
    private String skipUri;

    public int getBannerId() {
        return bannerId;
    }

    public void setBannerId(int bannerId) {
        this.bannerId = bannerId;
    }

    public String getBannerName() {
        return bannerName;
    }

    public void setBannerName(String bannerName) {
        this.bannerName = bannerName;
    }

    public String getBannerPic() {
        return bannerPic;
    }

    public void setBannerPic(String bannerPic) {
        this.bannerPic = bannerPic;
    }

    public int getSkipType() {
        return skipType;
    }

    public void setSkipType(int skipType) {
        this.skipType = skipType;
    }

    /**
     * Always a String; for a room jump it must be parsed to a number before use.
     */
    public String getSkipUri() {
        return skipUri;
    }

    public void setSkipUri(String skipUri) {
        this.skipUri = skipUri;
    }

    /**
     * Leaves out bannerPic; string fields are quoted, so a null name prints as 'null', e.g.
     * BannerInfo{bannerId=3, bannerName='null', skipType=2, skipUri='100'}.
     */
    @Override
    public String toString() {
        return "BannerInfo{bannerId=" + bannerId + ", bannerName='" + bannerName + "', skipType=" + skipType
                + ", skipUri='" + skipUri + "'}";
    }
}
