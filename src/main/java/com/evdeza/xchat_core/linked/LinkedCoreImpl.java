/*
 * Stores the most recent deep link parameters and notifies registered clients of each new arrival,
 * picking the callback by the current login state.
 */
package com.evdeza.xchat_core.linked;

import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_framework.coremanager.BaseCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

/**
 * LinkedME 深度链接参数：保存最近一次的参数（注册、第三方登录时上报渠道），并通知要进入的房间。
 */
public class LinkedCoreImpl extends BaseCore implements ILinkedCore {

    /**
     * volatile, so a value stored by updateLinkedInfo on one thread is seen by getLinkedInfo on
     * another; no other locking guards it.
     */
    private volatile LinkedInfo linkedInfo;

    @Override
    public LinkedInfo getLinkedInfo() {
        return linkedInfo;
    }

    @Override
    public void updateLinkedInfo(LinkedInfo linkedInfo) {
        // A null update is dropped, so the last stored info stays and no client is notified.
        if (linkedInfo == null) {
            return;
        }
        this.linkedInfo = linkedInfo;
        IAuthCore authCore = CoreManager2.getCore(IAuthCore.class);
        // A missing auth core is treated like being logged out, so the not-logged-in callback
        // fires, and it carries no info.
        if (authCore != null && authCore.isLogin()) {
            notifyClients(ILinkedCoreClient.class, "onLinkedInfoUpdate", linkedInfo);
        } else {
            notifyClients(ILinkedCoreClient.class, "onLinkedInfoUpdateNotLogin");
        }
    }
}
