/*
 * Declares the chat room operations an implementation must provide: entering and leaving a room,
 * sending messages, moderating members, reading the member count and handling the waiting-for-mic
 * queue. Only sendMessage takes a callback for its result. The query methods return void, so
 * whatever they find reaches callers some other way than a return value.
 */
package com.evdeza.xchat_core.im.room;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMemberUpdate;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.evdeza.papa.libcommon.callback.ApiCallback;
import com.evdeza.xchat_framework.coremanager.CoreHandle;

import java.util.Map;

public interface IIMRoomCore extends CoreHandle {

    /**
     * 进入聊天主题
     */
    void enterRoom(String roomId);

    /**
     * 退出聊天主题
     */
    void quiteRoom();

    /**
     * 发送消息
     */
    void sendMessage(ChatRoomMessage chatRoomMessage, ApiCallback<ChatRoomMessage> callback);

    /**
     * 踢人
     */
    void kickMember(String roomId, String account, Map<String, Object> ext);

    /**
     * 邦麦员加入黑名单或从黑名单里移除
     */
    void markBlackList(String roomId, String account, boolean isAdd);

    /**
     * 邦麦员设置为管理员或移除管理员
     */
    void markManagerList(String roomId, String account, boolean isAdd);

    /**
     * 获取聊天室内的人数
     */
    int getChatRoomNumber();

    /**
     * 查询当前聊天室的黑名单
     */
    void queryBlackList(String roomId);

    /**
     * 查询当前聊天室的管理员
     */
    void queryManagerList(String roomId);

    /**
     * Applies a NetEase ChatRoomMemberUpdate to the current user in the given room. The accepted
     * values of the string type are not fixed by this interface.
     */
    void updateMyRoomRole(String roomId, ChatRoomMemberUpdate updateMap, String type);

    /**
     * 查询等候麦的人员
     */
    void queryQueue(String roomId);

    /**
     * 用户设置等待送麦列表
     */
    void updateQueue(String roomId, String uid, String action);

}
