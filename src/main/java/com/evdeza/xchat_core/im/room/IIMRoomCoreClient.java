/*
 * Callbacks that the chat-room core sends to its listeners. They cover entering the room,
 * connection state, incoming messages and room info, member changes, manager and black list
 * actions, and the seat queue. Actions that can fail report through a matching pair of methods, as
 * with onMarkManagerList and onMarkManagerListFail. The Fail variants take no arguments, so
 * onEnterRoomFail is the only one that carries a code and text.
 */
package com.evdeza.xchat_core.im.room;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMemberUpdate;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomQueueChangeAttachment;
import com.netease.nimlib.sdk.util.Entry;
import com.evdeza.xchat_framework.coremanager.ICoreClient;

import java.util.List;

/**
 * {@link IIMRoomCore}（云信聊天室）的通知。账号参数是云信账号（uid 的十进制文本）。
 */
public interface IIMRoomCoreClient extends ICoreClient {

    void onEnterRoom();

    /**
     * @param code 云信错误码，本地异常时为 -1
     */
    void onEnterRoomFail(int code, String error);

    /**
     * 进入聊天室时发生异常
     */
    void onException();

    void onKickOut(ChatRoomKickOutEvent.ChatRoomKickOutReason reason);

    /**
     * 与聊天室的连接需要退出（登录状态失效）
     */
    void onNeedOut();

    void onOnlineStateChanged(boolean isLogin);

    void onReceiveChatRoomMessages(List<ChatRoomMessage> messages);

    void onRoomInfoUpdate(ChatRoomNotificationAttachment attachment);

    void onMemberIn(ChatRoomMember member);

    void onMemberExit(String account);

    void onMemberUpdate(ChatRoomMember member);

    void onMemberBeManager(String account);

    void onMemberBeRemoveManager(String account);

    /**
     * Online members arrive already split into two lists, guest members and normal members.
     */
    void onRoomOnlineMemberUpdate(List<ChatRoomMember> guestMembers, List<ChatRoomMember> normalMembers);

    void onMarkManagerList(ChatRoomMember member);

    void onMarkManagerListFail();

    void onQueryManagerList(List<ChatRoomMember> managers);

    void onQueryManagerListFail();

    void onMarkBlackList(ChatRoomMember member);

    void onMarkBlackListFail();

    void onQueryBlackList(List<ChatRoomMember> blacks);

    void onQueryBlackListFail();

    /**
     * Each queue entry is a key/value pair of strings.
     */
    void onQueryChatRoomQueueSuccess(List<Entry<String, String>> queue);

    void onQueryChatRoomQueueFail();

    void onReceiveChatRoomQueueChanged(ChatRoomQueueChangeAttachment attachment);

    void onUpdateChatRoomQueueSuccess();

    void onUpdateChatRoomQueueFail();

    void onUpdateMyRoomRoleSuccess(ChatRoomMemberUpdate memberUpdate);

    void onUpdateMyRoomRoleFail();
}
