/*
 * Shows the room contribution ranking in a WebView. The URL comes from the cached WebPage's
 * room-rank address, with the current room uid and user uid appended; nothing loads when that
 * address is missing. Links open in the same WebView, and the androidJsObj bridge stays only for
 * the ranking host or hosts that UrlChecker trusts. SSL errors cancel the load, and a refresh
 * event from ICommonClient reloads the ranking.
 */
package com.evdeza.papa.avroom.activity;

import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evdeza.papa.R;
import com.evdeza.papa.base.BaseActivity;
import com.evdeza.papa.ui.checker.UrlChecker;
import com.evdeza.papa.ui.webview.JsInterface;
import com.evdeza.xchat_core.DemoCache;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.common.ICommonClient;
import com.evdeza.xchat_core.initial.bean.WebPage;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_framework.coremanager.CoreEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.orhanobut.logger.Logger;

public class ContributeListActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contribute_list);
        webView = (WebView) findViewById(R.id.web_view);
        // Color 0 makes the WebView background transparent.
        webView.setBackgroundColor(0);
        initWebView();
        loadRoomRank();
    }

    private void loadRoomRank() {
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        // Uses 0 as the room uid when the user is not in a room.
        long currentRoomUid = AvRoomDataManager.get().mCurrentRoomInfo == null ? 0 :
                AvRoomDataManager.get().mCurrentRoomInfo.getUid();
        WebPage webPage = DemoCache.readPagesInfo();
        if(webPage == null || TextUtils.isEmpty(webPage.getRoomRank())){
            return ;
        }
        // Example: a base address with current uid 5 in room 9 becomes base?roomUid=9&uid=5.
        String url = webPage.getRoomRank()+"?roomUid=" + currentRoomUid + "&uid=" + uid;
        webView.loadUrl(url);
        // Remote debugging of WebView contents is switched off on every load.
        WebView.setWebContentsDebuggingEnabled(false);
    }

    private void initWebView(){
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new WebChromeClient());
        // A single bridge instance is shared; shouldOverrideUrlLoading adds it back or removes it
        // on each navigation.
        JsInterface jsInterface = new JsInterface(webView, this);
        webView.addJavascriptInterface(jsInterface, "androidJsObj");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.e("shouldOverrideUrlLoading--------" + url);
                // Pages still open here; only the ranking host or a trusted app host keeps androidJsObj.
                if (isRankHost(url) || UrlChecker.isTrusted(url)) {
                    view.addJavascriptInterface(jsInterface, "androidJsObj");
                } else {
                    view.removeJavascriptInterface("androidJsObj");
                }
                view.loadUrl(url);//用本view打开url
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();//证书无效时不继续加载
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.e("onPageFinished--------" + url);
                super.onPageFinished(view, url);
            }
        });
        // Appends an app token to the WebView's existing user-agent string instead of replacing
        // it.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " papaAppAndroid");
    }

    /**
     * Returns false when the config or the URL is missing. Otherwise hosts are compared without
     * regard to case, so a link on the ranking host with different letter case still counts as the
     * ranking host.
     */
    private boolean isRankHost(String url) {
        WebPage webPage = DemoCache.readPagesInfo();
        if (webPage == null || TextUtils.isEmpty(webPage.getRoomRank()) || url == null) {
            return false;
        }
        String host = Uri.parse(webPage.getRoomRank()).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    @CoreEvent(clientType = ICommonClient.class)
    public void onRecieveNeedRefreshWebView(){
        loadRoomRank();
    }
}
