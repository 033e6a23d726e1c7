package com.evdeza.xchat_core.im.message;

import com.evdeza.xchat_framework.coremanager.CoreHandle;

/**
 * 云信单聊消息与最近会话。通知见 {@link IIMMessageCoreClient}。
 */
public interface IIMMessageCore extends CoreHandle {

    /**
     * 删除和该云信账号的最近会话
     */
    void deleteRecentContact(String account);

    /**
     * 所有最近会话的未读消息总数
     */
    int queryUnreadMsg();
}
