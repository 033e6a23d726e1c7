/*
 * Wraps one WebJsBeanInfo in a final field; the instance itself is what RxBus subscribers receive.
 */
package com.evdeza.papa.ui.webview;

import com.evdeza.xchat_core.common.WebJsBeanInfo;

/**
 * RxBus 事件：网页通过 JS（CommonJsInterface.initNav）告诉 CommonWebViewActivity 标题栏要显示什么。
 */
public class JsBeanInfoEvent {

    private final WebJsBeanInfo jsBeanInfo;

    public JsBeanInfoEvent(WebJsBeanInfo jsBeanInfo) {
        this.jsBeanInfo = jsBeanInfo;
    }

    public WebJsBeanInfo getJsBeanInfo() {
        return jsBeanInfo;
    }
}
