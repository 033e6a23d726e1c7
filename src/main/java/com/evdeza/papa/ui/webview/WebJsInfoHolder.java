/*
 * Carries a parsed WebJsBeanInfo as an RxBus event. setInfo returns the holder, so it can be
 * created and posted in one expression.
 */
package com.evdeza.papa.ui.webview;

import com.evdeza.xchat_core.common.WebJsBeanInfo;

public class WebJsInfoHolder {
    private WebJsBeanInfo info;

    public WebJsBeanInfo getInfo() {
        return info;
    }

    public WebJsInfoHolder setInfo(WebJsBeanInfo info) {
        this.info = info;
        return this;
    }
}
