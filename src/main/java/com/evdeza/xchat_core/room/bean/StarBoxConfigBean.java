/*
 * Star box settings: whether keys are bought automatically when short, and a relative page address
 * for buying keys.
 */
package com.evdeza.xchat_core.room.bean;

import java.io.Serializable;

/**
 * starbox/config/v2 的返回：钥匙不够时是否自动购买，以及购买钥匙的网页（相对服务器地址）。
 */
public class StarBoxConfigBean implements Serializable {

    public boolean autoBuyKey;
    public String buyKeyToH5;
}
