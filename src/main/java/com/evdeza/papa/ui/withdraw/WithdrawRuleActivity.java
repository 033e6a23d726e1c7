/*
 * Shows the withdraw rules in a WebView, loading the withdraw URL from the cached WebPage info
 * only when it is present and non-empty, so otherwise the view stays blank; its background is made
 * transparent and caching is turned off.
 */
package com.evdeza.papa.ui.withdraw;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evdeza.papa.R;
import com.evdeza.papa.base.BaseActivity;
import com.evdeza.xchat_core.DemoCache;
import com.evdeza.xchat_core.initial.bean.WebPage;

/**
 * 提现规则
 */
public class WithdrawRuleActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_rule);
        initTitleBar("提现规则");

        webView = findViewById(R.id.wv_view);

        WebPage webPage = DemoCache.readPagesInfo();
        if (webPage != null && !TextUtils.isEmpty(webPage.getWithdraw())){
            webView.loadUrl(webPage.getWithdraw());
        }

        // Color 0 is fully transparent, so the activity background shows through the page.
        webView.setBackgroundColor(0);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    @Override
    protected int setBgColor() {
        return R.color.blue_center;
    }
}
