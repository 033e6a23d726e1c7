package com.evdeza.xchat_core.linked;

import com.evdeza.xchat_framework.coremanager.CoreHandle;

/**
 * LinkedME 深度链接。结果通过 {@link ILinkedCoreClient} 通知。
 */
public interface ILinkedCore extends CoreHandle {

    /**
     * 最近一次打开 App 的深度链接参数，没有时为 null
     */
    LinkedInfo getLinkedInfo();

    /**
     * 收到新的深度链接参数（MiddleActivity 调用）：保存下来，已登录时通知 onLinkedInfoUpdate，
     * 未登录时通知 onLinkedInfoUpdateNotLogin
     */
    void updateLinkedInfo(LinkedInfo linkedInfo);
}
