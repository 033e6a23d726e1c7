/*
 * Bridges NIM message events to IIMMessageCoreClient. The constructor registers both observers,
 * and nothing in this class removes them. Incoming batches are filtered down to one-to-one
 * messages before being passed on, while recent-contact changes pass through untouched. The two
 * query methods call MsgService directly.
 */
package com.evdeza.xchat_core.im.message;

import com.evdeza.xchat_framework.coremanager.BaseCore;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

/**
 * 云信单聊消息与最近会话。创建时注册云信的收消息和最近会话监听，转成 {@link IIMMessageCoreClient} 通知：
 * 收到单聊消息 onReceivePersonalMessages，最近会话变化 onReceiveRecentContactChanged。
 */
public class IMMessageCoreImpl extends BaseCore implements IIMMessageCore {

    private final Observer<List<IMMessage>> incomingMessageObserver = this::onIncomingMessages;

    private final Observer<List<RecentContact>> recentContactObserver = this::onRecentContactsChanged;

    public IMMessageCoreImpl() {
        MsgServiceObserve observe = NIMClient.getService(MsgServiceObserve.class);
        observe.observeReceiveMessage(incomingMessageObserver, true);
        observe.observeRecentContact(recentContactObserver, true);
    }

    private void onIncomingMessages(List<IMMessage> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        // Example: a batch with two P2P messages, one team message and a null gives a list of the
        // two P2P messages. A batch with no P2P messages sends nothing.
        List<IMMessage> personal = new ArrayList<>();
        for (IMMessage message : messages) {
            if (message != null && message.getSessionType() == SessionTypeEnum.P2P) {
                personal.add(message);
            }
        }
        if (!personal.isEmpty()) {
            notifyClients(IIMMessageCoreClient.class, "onReceivePersonalMessages", personal);
        }
    }

    /**
     * The list is forwarded exactly as the SDK gave it.
     */
    private void onRecentContactsChanged(List<RecentContact> recentContacts) {
        notifyClients(IIMMessageCoreClient.class, "onReceiveRecentContactChanged", recentContacts);
    }

    @Override
    public void deleteRecentContact(String account) {
        // Only the P2P session with that account is deleted.
        NIMClient.getService(MsgService.class).deleteRecentContact2(account, SessionTypeEnum.P2P);
    }

    @Override
    public int queryUnreadMsg() {
        return NIMClient.getService(MsgService.class).getTotalUnreadCount();
    }
}
