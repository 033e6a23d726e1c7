/*
 * Holds one page of fans plus the overall count; total stands apart from fansList.size(), which
 * only covers the current page.
 */
package com.evdeza.xchat_core.user.bean;

import java.io.Serializable;
import java.util.List;

/**
 * fans/fanslist 的返回：一页粉丝和粉丝总数。
 */
public class FansListInfo implements Serializable {

    private List<FansInfo> fansList;
    private int total;

    public List<FansInfo> getFansList() {
        return fansList;
    }

    public void setFansList(List<FansInfo> fansList) {
        this.fansList = fansList;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
