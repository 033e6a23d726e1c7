/*
 * Notifications for the three outcomes of sharing a room: done, failed and cancelled.
 */
package com.evdeza.xchat_core.share;

import com.evdeza.xchat_framework.coremanager.ICoreClient;

/**
 * {@link IShareCore} 的通知
 */
public interface IShareCoreClient extends ICoreClient {

    void onShareRoom();

    void onShareRoomFail();

    void onShareRoomCancel();
}
