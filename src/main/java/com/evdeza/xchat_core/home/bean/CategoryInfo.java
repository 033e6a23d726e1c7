/*
 * Bean for one category block with plain accessors; getTabInfos returns the stored list reference,
 * which is null when the data had none.
 */
package com.evdeza.xchat_core.home.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 首页 type 4 的分类区块：标题、图标和分类标签。
 */
public class CategoryInfo implements Serializable {

    private String title;
    private String icon;
    private List<TabInfo> tabInfos;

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

    public List<TabInfo> getTabInfos() {
        return tabInfos;
    }

    /**
     * Keeps the caller's list without copying.
     */
    public void setTabInfos(List<TabInfo> tabInfos) {
        this.tabInfos = tabInfos;
    }
}
