/*
 * Carries a relationship (follow) change as an event code with one account or a list of accounts;
 * each setter returns the event itself, so calls can be chained.
 */
package com.evdeza.xchat_core.manager;

import java.util.List;

/**
 * 关系事件.关注操作相关
 */
public class RelationShipEvent {
    public static final int NONE = 0;
    public static final int EVENT_FRIEND_DELETED = 1;
    public static final int EVENT_FRIEND_UPDATE = 2;

    /**
     * Stays NONE until setEvent is called.
     */
    public int event = NONE;
    public String account ;
    public List<String> accounts;

    public RelationShipEvent setEvent(int event){
        this.event = event;
        return this;
    }

    public RelationShipEvent setAccount(String account) {
        this.account = account;
        return this;
    }

    public RelationShipEvent setAccounts(List<String> accounts) {
        this.accounts = accounts;
        return this;
    }
}
