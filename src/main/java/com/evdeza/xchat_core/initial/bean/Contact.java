/*
 * Serializable holder for two contact strings, one WeChat and one QQ, each with a getter and
 * setter; either may be null when never set.
 */
package com.evdeza.xchat_core.initial.bean;

import java.io.Serializable;

/**
 * 客服联系方式，来自初始化接口，由 DemoCache 缓存
 */
public class Contact implements Serializable {
    private String wechat;
    private String qq;

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }
}
