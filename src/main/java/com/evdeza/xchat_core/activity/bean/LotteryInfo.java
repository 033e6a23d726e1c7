/*
 * Holds the text and page address of one lottery event, with plain getters and setters;
 * Serializable so it can be passed in a Bundle.
 */
package com.evdeza.xchat_core.activity.bean;

import java.io.Serializable;

/**
 * 一次抽奖活动（IActivityCoreClient.onReceiveLotteryActivity），和抽奖通知 LotteryAttachment 一样：
 * 一行文字 msg，点开活动页 url。
 */
public class LotteryInfo implements Serializable {

    /**
     * Either field stays null when the payload leaves it out.
     */
    private String msg;
    private String url;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
