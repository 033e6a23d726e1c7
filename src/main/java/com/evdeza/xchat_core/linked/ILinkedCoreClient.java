package com.evdeza.xchat_core.linked;

import com.evdeza.xchat_framework.coremanager.ICoreClient;

/**
 * {@link ILinkedCore} 的通知
 */
public interface ILinkedCoreClient extends ICoreClient {

    /**
     * 收到深度链接参数（已登录）
     */
    void onLinkedInfoUpdate(LinkedInfo linkedInfo);

    /**
     * 收到深度链接参数但未登录
     */
    void onLinkedInfoUpdateNotLogin();
}
