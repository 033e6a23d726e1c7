/*
 * Records only whether system messages are being observed. registSystemMessageObserver sets the
 * volatile flag and logs the change, and isObserving reads it back; no SDK observer is registered.
 */
package com.evdeza.xchat_core.im.sysmsg;

import com.evdeza.xchat_core.utils.Logger;
import com.evdeza.xchat_framework.coremanager.BaseCore;

/**
 * 云信系统消息（好友申请、群邀请等）。App 不用这类消息，用到的云信 SDK 也没有系统消息服务，
 * 所以这里只记下是否在监听。
 */
public class SysMsgCoreImpl extends BaseCore implements ISysMsgCore {

    private static final String TAG = "SysMsgCoreImpl";

    private volatile boolean observing;

    @Override
    public void registSystemMessageObserver(boolean register) {
        observing = register;
        Logger.info(TAG, register ? "system message observer registered" : "system message observer removed");
    }

    public boolean isObserving() {
        return observing;
    }
}
