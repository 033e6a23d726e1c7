package com.evdeza.xchat_core.bean.response;

/**
 * room/polling 的返回
 */
public class PollingMicsResponse {

    /**
     * 房间在线人数
     */
    public int onlineNum;
}
