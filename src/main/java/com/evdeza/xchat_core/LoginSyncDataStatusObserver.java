/*
 * Tracks whether the IM SDK is still syncing data after login, through one shared instance.
 * registerLoginSyncDataStatus(true) hooks onLoginSyncStatus into the SDK, whose callbacks flip the
 * volatile isSyncingData flag that other threads read directly. Passing false detaches the
 * observer and resets the flag.
 */
package com.evdeza.xchat_core;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;

/**
 * 云信登录后的数据同步状态。同步进行中（{@link #isSyncingData} 为 true）时，收消息的监听跳过收到的消息。
 */
public class LoginSyncDataStatusObserver {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and always returns
     * this one object.
     */
    private static final LoginSyncDataStatusObserver INSTANCE = new LoginSyncDataStatusObserver();

    /**
     * 从 BEGIN_SYNC 到 SYNC_COMPLETED 之间为 true
     */
    public volatile boolean isSyncingData;

    /**
     * Stored once in a field so the register and unregister calls pass the very same observer
     * object.
     */
    private final Observer<LoginSyncStatus> loginSyncStatusObserver = this::onLoginSyncStatus;

    private LoginSyncDataStatusObserver() {
    }

    public static LoginSyncDataStatusObserver getInstance() {
        return INSTANCE;
    }

    /**
     * 注册 / 注销云信登录数据同步状态的监听；注销时同步状态清零
     */
    public void registerLoginSyncDataStatus(boolean register) {
        NIMClient.getService(AuthServiceObserver.class).observeLoginSyncDataStatus(loginSyncStatusObserver, register);
        if (!register) {
            // Reset here so the flag cannot stay true when the observer is removed between
            // BEGIN_SYNC and SYNC_COMPLETED.
            isSyncingData = false;
        }
    }

    /**
     * Any status other than these two leaves the flag unchanged.
     */
    private void onLoginSyncStatus(LoginSyncStatus status) {
        if (status == LoginSyncStatus.BEGIN_SYNC) {
            isSyncingData = true;
        } else if (status == LoginSyncStatus.SYNC_COMPLETED) {
            isSyncingData = false;
        }
    }
}
