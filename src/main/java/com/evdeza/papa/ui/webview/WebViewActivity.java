/*
 * Shows a web page from the URL in its start intent. The WebView has JavaScript on, and the
 * JsInterface bridge is exposed as androidJsObj only while the URL being loaded passes
 * UrlChecker.isTrusted. startWithBgColor also passes a background colour, which setBgColor reads
 * back, and plays an opening animation that finish pairs with a closing one. Links stay inside the
 * same WebView, and each new URL is checked again before it loads. onDestroy detaches the WebView
 * and destroys it.
 */
package com.evdeza.papa.ui.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evdeza.papa.R;
import com.evdeza.papa.base.BaseActivity;
import com.evdeza.papa.ui.checker.UrlChecker;
import com.evdeza.papa.utils.SoftInputAdjuster;
import com.orhanobut.logger.Logger;

/**
 * 显示网页
 */
public class WebViewActivity extends BaseActivity {

    private String url = "";

    private WebView webView;

    private JsInterface jsInterface;

    private int bgColor = 0;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("webViewUrl", url);
        context.startActivity(intent);
    }

    public static void startWithBgColor(Activity context, String url, @ColorInt int bgColor) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("webViewUrl", url);
        intent.putExtra("activity_bg_color", bgColor);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.seedbean_activity_open, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so setBgColor already returns the intent value if it is
        // asked during that call. The default is 0.
        bgColor = getIntent().getIntExtra("activity_bg_color", 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        url = getIntent().getStringExtra("webViewUrl");
        SoftInputAdjuster.attach(this);
        initWebView();
        webView.loadUrl(url);
    }

    @Override
    protected int setBgColor() {
        return bgColor;
    }

    private void initWebView() {
        webView = findViewById(R.id.web_view);
        // Colour 0 is transparent, so the activity background shows through the page.
        webView.setBackgroundColor(0);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, compatibility mode lets an HTTPS page load some HTTP content.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setTextZoom(100);
        // With no cache, every load fetches from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new WebChromeClient());
        // One bridge object is created here and is only attached or removed afterwards. The first
        // trust check uses the start URL.
        jsInterface = new JsInterface(webView, this);
        updateJsInterface(url);
        webView.setWebViewClient(new WebViewClient() {

            // 所有链接都在当前 WebView 内打开
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.e("shouldOverrideUrlLoading--------" + url);
                // The check runs before loadUrl, so the next page gains or loses the bridge before
                // it starts.
                updateJsInterface(url);
                view.loadUrl(url);
                return true;
            }

            // 证书错误时取消加载
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.e("onPageFinished--------" + url);
                super.onPageFinished(view, url);
            }
        });
        // Appends " papaAppAndroid" to the default user agent, so served pages can recognise this
        // app.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " papaAppAndroid");
    }

    private void updateJsInterface(String pageUrl) {
        if (UrlChecker.isTrusted(pageUrl)) {
            webView.addJavascriptInterface(jsInterface, "androidJsObj");
        } else {
            webView.removeJavascriptInterface("androidJsObj");
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, including for pages opened with plain start.
        overridePendingTransition(0, R.anim.seedbean_activity_close);
    }

    @Override
    protected void onDestroy() {
        // The WebView is taken out of its parent, then loading and JavaScript are stopped before
        // destroy, so the page is no longer active while it is torn down.
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
        }

        super.onDestroy();
    }

}
