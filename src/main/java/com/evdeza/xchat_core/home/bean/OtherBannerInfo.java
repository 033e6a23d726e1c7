/*
 * Serializable holder that pairs a block title with the list of banners shown under it; both are
 * reached through the getters and setters.
 */
package com.evdeza.xchat_core.home.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 首页 type 6 区块：标题和一组 banner。
 */
public class OtherBannerInfo implements Serializable {

    private String title;
    private List<BannerInfo> data;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<BannerInfo> getData() {
        return data;
    }

    public void setData(List<BannerInfo> data) {
        this.data = data;
    }
}
