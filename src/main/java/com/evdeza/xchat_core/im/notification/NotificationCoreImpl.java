/*
 * Listens for NIM custom notifications once observeCustomNotification(true) is called. It keeps
 * the latest non-null one in a volatile field and logs its sender and content. Nothing is
 * forwarded to clients, and the field stays null until the first notification arrives.
 */
package com.evdeza.xchat_core.im.notification;

import com.evdeza.xchat_core.utils.Logger;
import com.evdeza.xchat_framework.coremanager.BaseCore;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

/**
 * 云信自定义系统通知的全局监听。会话内的通知（对方正在输入等）由聊天页自己监听；这里只记录收到的通知，
 * 最近一条可用 {@link #getLastNotification()} 取到。
 */
public class NotificationCoreImpl extends BaseCore implements INotificationCore {

    private static final String TAG = "NotificationCoreImpl";

    private volatile CustomNotification lastNotification;

    /**
     * Held in a field so that the same observer instance is passed when registering and when
     * removing.
     */
    private final Observer<CustomNotification> customNotificationObserver = this::onCustomNotification;

    @Override
    public void observeCustomNotification(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, register);
    }

    private void onCustomNotification(CustomNotification notification) {
        if (notification == null) {
            return;
        }
        lastNotification = notification;
        Logger.info(TAG, "custom notification from " + notification.getFromAccount() + ": " + notification.getContent());
    }

    public CustomNotification getLastNotification() {
        return lastNotification;
    }
}
