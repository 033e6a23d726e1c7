package com.evdeza.xchat_core.im.notification;

import com.evdeza.xchat_framework.coremanager.CoreHandle;

/**
 * 云信自定义系统通知
 */
public interface INotificationCore extends CoreHandle {

    /**
     * 注册 / 注销自定义通知的监听
     */
    void observeCustomNotification(boolean register);
}
