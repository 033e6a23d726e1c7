/*
 * Public-field record of one owned decoration period. uid and ornamentsId link it to the user and
 * the decoration, and expired is a flag kept alongside the time range.
 */
package com.evdeza.xchat_core.market.bean;

import java.io.Serializable;

/**
 * 用户拥有某个装扮的记录（Decoration.ornamentsRecord）。startAt、endAt 为毫秒时间戳，永久装扮的 endAt 为 -1。
 */
public class Ornament implements Serializable {

    /**
     * 记录 id
     */
    public String id;
    public long uid;
    public long ornamentsId;
    public long startAt;
    public long endAt;
    public long updatedAt;
    public boolean expired;
}
