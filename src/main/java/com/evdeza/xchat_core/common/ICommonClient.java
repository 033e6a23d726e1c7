package com.evdeza.xchat_core.common;

import com.evdeza.xchat_framework.coremanager.ICoreClient;

/**
 * 不属于某个 core 的公共通知
 */
public interface ICommonClient extends ICoreClient {

    /**
     * 打开着的 H5 页面需要刷新（例如充值、送礼后榜单变化）
     */
    void onRecieveNeedRefreshWebView();
}
