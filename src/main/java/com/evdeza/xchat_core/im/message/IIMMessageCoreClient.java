package com.evdeza.xchat_core.im.message;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.evdeza.xchat_framework.coremanager.ICoreClient;

import java.util.List;

/**
 * {@link IIMMessageCore} 的通知
 */
public interface IIMMessageCoreClient extends ICoreClient {

    /**
     * 收到单聊消息
     */
    void onReceivePersonalMessages(List<IMMessage> imMessages);

    /**
     * 最近会话有变化（未读数需要刷新）
     */
    void onReceiveRecentContactChanged(List<RecentContact> recentContacts);
}
