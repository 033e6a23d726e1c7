/*
 * One page of king records plus the total count across all pages.
 */
package com.evdeza.xchat_core.room.bean;

import java.io.Serializable;
import java.util.List;

/**
 * game/hat/todayKing 的返回：一页今日豆王记录和总条数。
 */
public class KingRecord implements Serializable {

    public List<FortuneRecord> result;
    public int total;
}
