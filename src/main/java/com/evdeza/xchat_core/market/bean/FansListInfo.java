/*
 * Holds one page of fans as UserInfo objects plus a total count for the whole list, so callers can
 * tell how many fans lie beyond the current page.
 */
package com.evdeza.xchat_core.market.bean;

import com.evdeza.xchat_core.user.bean.UserInfo;

import java.io.Serializable;
import java.util.List;

/**
 * fans/fanslist 的返回（装扮赠送时选好友用）：一页粉丝的用户资料和粉丝总数。
 */
public class FansListInfo implements Serializable {

    private List<UserInfo> fansList;
    private int total;

    public List<UserInfo> getFansList() {
        return fansList;
    }

    public void setFansList(List<UserInfo> fansList) {
        this.fansList = fansList;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
