/*
 * Exposes initNav to page JavaScript, and the other bridge methods come from JsInterface. The JSON
 * text is parsed into WebJsBeanInfo and posted on RxBus, so the title bar change reaches
 * CommonWebViewActivity through the bus rather than by a direct call.
 */
package com.evdeza.papa.ui.webview;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.evdeza.papa.libcommon.rxbus.RxBus;
import com.evdeza.xchat_core.common.WebJsBeanInfo;
import com.orhanobut.logger.Logger;

/**
 * CommonWebViewActivity（带标题栏的网页）的 JS 桥 "androidJsObj"：JsInterface 的全部方法，
 * 其中网页设置标题栏的 initNav(String) 在这里交给标题栏。
 * JS 只能传字符串，所以网页把标题栏设置写成 JSON 文本，例如
 * {"type":1,"data":{"title":"规则","link":"https://..."}}（右上角文字，点击打开 link）或 {"type":2}（分享按钮）。
 */
public class CommonJsInterface extends JsInterface {

    public CommonJsInterface(WebView webView, CommonWebViewActivity activity) {
        super(webView, activity);
    }

    /**
     * 解析出的设置以 JsBeanInfoEvent 发到 RxBus，CommonWebViewActivity 收到后在主线程更新标题栏；
     * 空文本或不是 JSON 时什么也不做
     */
    @JavascriptInterface
    public void initNav(String navJson) {
        if (TextUtils.isEmpty(navJson)) {
            return;
        }
        WebJsBeanInfo info;
        // Parse failures come out as runtime exceptions, so they are caught and logged with the
        // raw text instead of escaping the bridge call.
        try {
            info = JSON.parseObject(navJson, WebJsBeanInfo.class);
        } catch (RuntimeException e) {
            Logger.e("initNav: 不是 JSON: " + navJson);
            return;
        }
        // A null parse result posts nothing.
        if (info != null) {
            RxBus.get().post(new JsBeanInfoEvent(info));
        }
    }
}
