package com.evdeza.xchat_core.bean;

/**
 * graph.qq.com/oauth2.0/me?unionid=1 的返回（JSONP 里的 JSON 部分）
 */
public class QQLoginUnionidBean {

    public String unionid;
}
