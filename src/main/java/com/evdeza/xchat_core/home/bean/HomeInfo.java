package com.evdeza.xchat_core.home.bean;

import com.google.gson.JsonElement;

/**
 * home/v2/homeV2 返回的一个首页区块。data 的形状由 type 决定，所以保留为 Gson 的 JsonElement，
 * 由 MainFragmentPresenter 按类型再解析：1 顶部 banner（TopBannerInfo 列表），2、3、9 推荐房间，
 * 4 分类标签（TabInfo 列表），5 带标签的推荐（tagId），6 其他 banner（BannerInfo 列表），
 * 7 逐个房间，8 置顶消息（TopMessage 列表）。
 */
public class HomeInfo {

    private int type;
    private String title;
    private String icon;
    private String tagId;
    private JsonElement data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public JsonElement getData() {
        return data;
    }

    public void setData(JsonElement data) {
        this.data = data;
    }
}
