/*
 * Serializable result of the box rule request: one field holding the rule image address.
 */
package com.evdeza.xchat_core.room.bean;

import java.io.Serializable;

/**
 * 砸蛋规则说明：一张规则图片的地址（BoxHelpActivity 显示）。
 */
public class ConfigImgUrl implements Serializable {

    private String ruleUrl;

    public String getRuleUrl() {
        return ruleUrl;
    }

    public void setRuleUrl(String ruleUrl) {
        this.ruleUrl = ruleUrl;
    }
}
