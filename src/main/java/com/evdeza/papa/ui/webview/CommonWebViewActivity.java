/*
 * Hosts a WebView that shows either a remote page or, in pay mode, an HTML string passed as the
 * url extra. A JavaScript bridge named androidJsObj is exposed only while the target URL passes
 * UrlChecker, and it is checked again before each in-page navigation, title link, back step and
 * reload. After each page load, and whenever a JsBeanInfoEvent arrives on RxBus, a WebJsBeanInfo
 * from the page decides whether a right-hand title link or the share button appears. A simulated
 * progress ticker fills the bar until the page finishes, and any ChargeRefreshEvent on EventBus
 * closes the screen.
 */
package com.evdeza.papa.ui.webview;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.evdeza.papa.R;
import com.evdeza.papa.base.BaseActivity;
import com.evdeza.papa.base.TitleBar;
import com.evdeza.papa.libcommon.rxbus.RxBus;
import com.evdeza.papa.ui.checker.UrlChecker;
import com.evdeza.papa.ui.pay.ChargeRefreshEvent;
import com.evdeza.papa.ui.widget.ShareDialog;
import com.evdeza.xchat_core.common.ICommonClient;
import com.evdeza.xchat_core.common.WebJsBeanInfo;
import com.evdeza.xchat_framework.coremanager.CoreEvent;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 网页webview
 */
public class CommonWebViewActivity extends BaseActivity implements ShareDialog.OnShareListener {

    private WebView webView;
    private String url;
    /**
     * When true the url extra is HTML markup rather than an address; it also fixes the title,
     * makes back close the screen, and skips the bridge check in loadContent.
     */
    private boolean isPayMode;
    private TitleBar titleBar;
    private CommonWebViewActivity activity;
    private ImageView shareButton;
    /**
     * Latest instruction from the page; applyDataBean reads its type from here, so it must be
     * assigned before that call.
     */
    private WebJsBeanInfo jsBeanInfo;
    private WebChromeClient chromeClient;
    /**
     * Stays null when the first URL fails UrlChecker, and then every later bridge update returns
     * without doing anything.
     */
    private CommonJsInterface jsInterface;
    private ProgressBar progressBar; //进度条
    private TextView rightTitleText;
    /**
     * Simulated load progress in percent, advanced only by ProgressTicker.
     */
    private int progress;
    private int position;

    public static void startWithUrl(Context context, String url) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void startPayMode(Context context, String url, boolean isPayMode) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("isPayMode", isPayMode);
        context.startActivity(intent);
    }

    public static void startAtPosition(Context context, String url, int position) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web_view);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        isPayMode = intent.getBooleanExtra("isPayMode", false);
        // The extra is zero-based and the bridge gets it one-based, so a missing extra (default 0)
        // becomes 1.
        position = intent.getIntExtra("position", 0) + 1;
        activity = this;
        initTitleBar(isPayMode ? "正在支付..." : "");
        findViews();
        bindShareButton();
        setupWebView();
        loadContent(url);

        // Lives until DESTROY; events are delivered on the main thread because they change views.
        RxBus.get().toObservable(JsBeanInfoEvent.class)
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<JsBeanInfoEvent>) event -> onPayResultEvent(event));
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * A null payload is ignored, so the previous instruction stays in effect.
     */
    private void onPayResultEvent(JsBeanInfoEvent event) throws Exception {
        WebJsBeanInfo webJsBeanInfo = event.getJsBeanInfo();
        if (webJsBeanInfo != null) {
            jsBeanInfo = webJsBeanInfo;
            applyDataBean(jsBeanInfo.getData());
        }
    }

    /**
     * Any ChargeRefreshEvent closes this page, whatever it is showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDateInfoEvent(ChargeRefreshEvent event) {
        finish();
    }

    private Handler handler = new Handler();
    /**
     * 进度条的时间间隔
     */
    private static final long TIME_INTERVAL = 10;

    private void bindShareButton() {
        shareButton.setOnClickListener(this::onShareClick);
    }

    private void onShareClick(View view) {
        // 显示分享框
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.setOnShareListener(this);
        shareDialog.show();
    }

    private void findViews() {
        webView = (WebView) findViewById(R.id.webview);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        shareButton = (ImageView) findViewById(R.id.img_share);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        rightTitleText = (TextView) findViewById(R.id.tv_title_right);
        // Colour 0 is fully transparent, so the activity background shows through.
        webView.setBackgroundColor(0);  //背景透明
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        // Starts the simulated progress at once, before the first load is even issued.
        handler.post(progressTicker);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        // 混合内容（http和https)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // 文理缩放
        webView.getSettings().setTextZoom(100);

        // 不使用缓存，始终从网络加载内容
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The bridge object is only created for an allowed first URL; otherwise the page never
        // gets it, even after navigating to an allowed host.
        if (UrlChecker.isAllowed(url)) {
            jsInterface = new CommonJsInterface(webView, this);
            jsInterface.setPosition(position);
            webView.addJavascriptInterface(jsInterface, "androidJsObj");
        }


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.e("shouldOverrideUrlLoading--------" + url);
                // These links are handed to an external app; if no app can take the intent,
                // startActivity throws and a dialog offers to open the install page.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        new AlertDialog.Builder(CommonWebViewActivity.this)
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装", this::onInstallAlipayClick)
                                .setNegativeButton("取消", null).show();
                    }
                    return true;
                }

                // Web links stay in this WebView, with the bridge re-evaluated for the new URL
                // before it loads.
                if (url.startsWith("http") || url.startsWith("https")) {
                    updateJsBridge(url);
                    view.loadUrl(url);
                    return true;
                }

                // Any other scheme is consumed and dropped, so the WebView never tries to load it.
                return true;
            }

            private void onInstallAlipayClick(DialogInterface dialog, int which) {
                Uri alipayUrl = Uri.parse("https://d.alipay.com");
                startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.e("onPageFinished--------" + url);
                // Forces the bar to full and hides it; the ticker has stopped by itself at 96.
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
                // Right-title text and share button are reset on every load so one page's setup
                // never carries over to the next; the page must declare them again through the
                // script call below.
                rightTitleText.setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);
                try {
                    // The page's answer arrives later, as a JSON string, in
                    // onTitleRightNoticeResult.
                    webView.evaluateJavascript("showTitleRightNoticeFuck()", this::onTitleRightNoticeResult);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onPageFinished(view, url);
            }

            private void onTitleRightNoticeResult(String value) {
                // evaluateJavascript yields the text null when the function is missing or returns
                // nothing, so that case is skipped along with an empty result.
                if (!TextUtils.isEmpty(value) && !"null".equals(value.toLowerCase())) {
                    //  解析数据
                    jsBeanInfo = JSON.parseObject(value, WebJsBeanInfo.class);
                    if (jsBeanInfo == null) {
                        return;
                    }
                    WebJsBeanInfo.DataBean dataBean = jsBeanInfo.getData();
                    if (dataBean == null) {
                        return;
                    }
                    applyDataBean(dataBean);
                }
            }
        });
        chromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // In pay mode the fixed paying title set in onCreate is kept instead of the page
                // title.
                if (!isPayMode) {
                    titleBar.setTitle(title);
                }
            }
        };
        webView.setWebChromeClient(chromeClient);

        if (titleBar != null) {
            titleBar.setLeftClickListener(this::onBackClick);
        }

        // Appends papaAppAndroid to the default agent string sent with every request.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " papaAppAndroid");
    }

    private void onBackClick(View view) {
        onBackPressed();
    }


    /**
     * Type 1 shows the right-hand text, whose click loads dataBean's link; type 2 shows the share
     * button; any other type changes nothing.
     */
    private void applyDataBean(WebJsBeanInfo.DataBean dataBean) {

        switch (jsBeanInfo.getType()) {
            case 1:
                rightTitleText.setVisibility(View.VISIBLE);
                rightTitleText.setText(dataBean.getTitle());
                rightTitleText.setOnClickListener(view -> openLink(dataBean, view));
                break;
            case 2:
                shareButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void openLink(WebJsBeanInfo.DataBean dataBean, View view) {
        String link = dataBean.getLink();
        // The bridge is allowed or removed for the link's URL before it loads.
        updateJsBridge(link);
        webView.loadUrl(link);
    }

    /**
     * Adds the bridge for allowed targets and removes it for all others, so a page reached from an
     * allowed host does not keep access.
     */
    private void updateJsBridge(String target) {
        if (jsInterface == null || webView == null) {
            return;
        }
        if (UrlChecker.isAllowed(target)) {
            webView.addJavascriptInterface(jsInterface, "androidJsObj");
        } else {
            webView.removeJavascriptInterface("androidJsObj");
        }
    }

    /**
     * Holds the activity weakly so a pending post does not keep a closed activity alive.
     */
    private static class ProgressTicker implements Runnable {
        private WeakReference<CommonWebViewActivity> activityRef;

        ProgressTicker(CommonWebViewActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            CommonWebViewActivity activity = activityRef.get();
            if (activity == null) return;
            //  模拟网页加载的进度
            if (activity.progress < 96) {
                activity.progress += 3;
                activity.progressBar.setProgress(activity.progress);
                activity.handler.postDelayed(activity.progressTicker, TIME_INTERVAL);
            }
        }
    }

    /**
     * Created with the instance; setupWebView posts it and onDestroy removes it.
     */
    private ProgressTicker progressTicker = new ProgressTicker(this);

    public void loadContent(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Pay mode renders the string as HTML markup with no bridge check.
        if (isPayMode) {
            webView.loadData(url, "text/html", "UTF-8");
        } else {
            updateJsBridge(url);
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Pay pages close directly instead of walking back through history.
        if (isPayMode) {
            finish();
            return;
        }
        if (webView.canGoBack()) {
            WebBackForwardList history = webView.copyBackForwardList();
            // The bridge is set for the entry about to be shown before stepping back to it.
            if (history != null && history.getItemAtIndex(history.getCurrentIndex() - 1) != null) {
                updateJsBridge(history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl());
            }
            webView.goBack();
        } else finish();
    }

    @Override
    public void onShare(int position) {
        if (jsBeanInfo != null) {
            WebJsBeanInfo.DataBean dataBean = jsBeanInfo.getData();
        }
    }

    @CoreEvent(clientType = ICommonClient.class)
    public void onRecieveNeedRefreshWebView() {
        if (!StringUtil.isEmpty(url)) {
            loadContent(url);
        }
    }

    @Override
    protected void onDestroy() {
        // Queued ticks are removed before the handler is dropped, so no later run touches views of
        // a destroyed activity.
        if (handler != null) {
            handler.removeCallbacks(progressTicker);
            progressTicker = null;
            handler = null;
        }
        EventBus.getDefault().unregister(this);
        if (webView != null) {
            // The WebView is taken out of its parent before it is stopped, cleared and destroyed.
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

    @Override
    protected int setBgColor() {
        return R.color.blue_center;
    }
}
