/*
 * Public-field snapshot of one user's pod and magic bean balances.
 */
package com.evdeza.xchat_core.market.bean;

import java.io.Serializable;

/**
 * game/hat/findTradingGoods 的返回：用户拥有的豆荚数和魔豆数。
 */
public class PodInfo implements Serializable {

    public long uid;
    public int podNum;
    public long magicBeanNum;
}
