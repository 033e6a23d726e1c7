/*
 * Connects the app to one live chat room of the NIM SDK and turns its events and request results
 * into callbacks on IIMRoomCoreClient listeners. enterRoom stores the entry result in imRoomInfo,
 * and that shared field gates later work: member fetches, the online count, the UNLOGIN error
 * check, the member pull on LOGINED, and quiteRoom, which clears it. Observer fields turn incoming
 * message batches, kick-outs and connection status into client notifications. The other methods
 * each wrap SDK requests for the queue, managers, blacklist, own role, kicking and sending, and
 * report the outcome from the SDK's asynchronous callbacks.
 */
package com.evdeza.xchat_core.im.room;

import com.facebook.stetho.common.LogRedirector;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMemberUpdate;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomQueueChangeAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.chatroom.model.MemberOption;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.util.Entry;
import com.evdeza.papa.libcommon.callback.ApiCallback;
import com.evdeza.xchat_core.gift.GiftModel;
import com.evdeza.xchat_core.im.custom.bean.CustomAttachment;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_framework.coremanager.BaseCore;
import com.evdeza.xchat_framework.util.util.StringUtils;
import com.evdeza.xchat_framework.util.util.log.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Every client callback is named by a string passed to notifyClients, so the compiler does not
 * check it against IIMRoomCoreClient; a renamed or retyped client method must be changed here as
 * well.
 */
public class IMRoomCoreImpl extends BaseCore implements IIMRoomCore {

    private static final String TAG = "IMRoomCoreImpl";
    /**
     * 房间信息
     */
    public EnterChatRoomResultData imRoomInfo;

    /**
     * 聊天室消息
     */
    Observer<List<ChatRoomMessage>> incomingChatRoomMsg = new Observer<List<ChatRoomMessage>>() {
        // Handles one batch: a null or empty batch is dropped with no callback at all; otherwise
        // each notification message triggers its own member or room callback, and then the whole
        // batch, notifications included, is forwarded once.
        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            if (messages != null && messages.size() > 0) {
                for (ChatRoomMessage message : messages) {
                    // Only notification messages are inspected; text and custom messages pass
                    // straight through to the batch callback below.
                    if (message.getMsgType() == MsgTypeEnum.notification) {
                        NotificationAttachment notificationAttachment = (NotificationAttachment) message.getAttachment();
                        if (notificationAttachment != null) {
                            // 进入房间
                            if (notificationAttachment.getType() == NotificationType.ChatRoomMemberIn) {
                                // A join is reported only after the member's full record is
                                // fetched, so onMemberIn arrives asynchronously, and not at all
                                // when no room has been entered.
                                addMember(message.getFromAccount());
                            } else if (notificationAttachment.getType() == NotificationType.ChatRoomMemberExit) {
                                // Exits need no fetch: only the account string is reported.
                                removeMember(message.getFromAccount());
                            } else if (notificationAttachment.getType() == NotificationType.ChatRoomMemberKicked) {
                                ChatRoomNotificationAttachment attachment = (ChatRoomNotificationAttachment) notificationAttachment;
                                List<String> target = attachment.getTargets();
                                // Only the first target account in the notification is reported;
                                // any further targets in the same notification get no callback.
                                removeMember(target.get(0));
                            } else if (notificationAttachment.getType() == NotificationType.ChatRoomManagerAdd) {
                                ChatRoomNotificationAttachment attachment = (ChatRoomNotificationAttachment) notificationAttachment;
                                List<String> target = attachment.getTargets();
                                // The target is refetched so onMemberUpdate carries the new role,
                                // while onMemberBeManager fires at once with just the account, so
                                // clients see it before the refreshed record arrives.
                                updateMember(target.get(0));
                                notifyClients(IIMRoomCoreClient.class, "onMemberBeManager", target.get(0));
                            } else if (notificationAttachment.getType() == NotificationType.ChatRoomMemberBlackAdd) {
                                ChatRoomNotificationAttachment attachment = (ChatRoomNotificationAttachment) notificationAttachment;
                                List<String> target = attachment.getTargets();
                                // A member added to the blacklist is reported to clients as having
                                // left the room.
                                removeMember(target.get(0));
                            } else if (notificationAttachment.getType() == NotificationType.ChatRoomManagerRemove) {
                                ChatRoomNotificationAttachment attachment = (ChatRoomNotificationAttachment) notificationAttachment;
                                List<String> target = attachment.getTargets();
                                updateMember(target.get(0));
                                notifyClients(IIMRoomCoreClient.class, "onMemberBeRemoveManager", target.get(0));
                            } else if (notificationAttachment.getType() == NotificationType.ChatRoomMyRoomRoleUpdated) {
                                // A role update concerns the sender's own account, so the sender
                                // is the one refetched.
                                updateMember(message.getFromAccount());
                            } else if (notificationAttachment.getType() == NotificationType.ChatRoomQueueChange) {
                                // Queue changes are passed on as the raw queue attachment, with no
                                // fetch.
                                notifyClients(IIMRoomCoreClient.class, "onReceiveChatRoomQueueChanged", (ChatRoomQueueChangeAttachment) message.getAttachment());
                            } else if (notificationAttachment.getType() == NotificationType.ChatRoomInfoUpdated) {
                                ChatRoomNotificationAttachment attachment = (ChatRoomNotificationAttachment) message.getAttachment();
                                notifyClients(IIMRoomCoreClient.class, "onRoomInfoUpdate", attachment);
                            }
                        }
                    }
                }
                // Runs after the per-message dispatch, so the callbacks fired synchronously in the
                // loop (exits, manager flags, queue and info changes) reach clients before the
                // batch itself.
                notifyClients(IIMRoomCoreClient.class, "onReceiveChatRoomMessages", messages);
            }
        }
    };

    Observer<ChatRoomKickOutEvent> kickOutObserver = new Observer<ChatRoomKickOutEvent>() {
        @Override
        public void onEvent(ChatRoomKickOutEvent chatRoomKickOutEvent) {
            Logger2.debug(TAG, "ChatRoomKickOutEvent");
            // Only the kick-out reason is forwarded; imRoomInfo is not cleared here.
            notifyClients(IIMRoomCoreClient.class, "onKickOut", chatRoomKickOutEvent.getReason());
        }
    };

    /**
     * 聊天室状态监听
     */
    Observer<ChatRoomStatusChangeData> onlineStatus = new Observer<ChatRoomStatusChangeData>() {
        // Every status change ends with exactly one onOnlineStateChanged call; isLogin is true
        // only for LOGINED with a stored room, so LOGINED before enterRoom succeeds, or any status
        // not matched below, reports false.
        @Override
        public void onEvent(ChatRoomStatusChangeData status) {
            Logger2.debug(TAG, "ChatRoomStatusChangeData");
            boolean isLogin = false;
            if (status.status == StatusCode.CONNECTING) {
                Logger2.info(TAG, "连接中...");
                isLogin = false;
            } else if (status.status == StatusCode.UNLOGIN) {
                if (imRoomInfo != null) {
                    // The SDK's last enter error for the room separates a plain disconnect from a
                    // broken room state; 13002 is the code enterRoom's failure handler labels as
                    // chat room state abnormal, and only that code triggers onException.
                    int enterCode = NIMClient.getService(ChatRoomService.class).getEnterErrorCode(imRoomInfo.getRoomId());
                    if (enterCode == 13002) {
                        Logger2.error(TAG, "聊天室状态异常！");
                        notifyClients(IIMRoomCoreClient.class, "onException");
                    }
                    Logger2.error(TAG, "聊天室在线状态变为UNLOGIN！");
                }
                isLogin = false;
            } else if (status.status == StatusCode.LOGINING) {
                Logger2.info(TAG, "登录中...");
                isLogin = false;
            } else if (status.status == StatusCode.LOGINED) {
                if (imRoomInfo != null) {
                    //登录成功，则拉取成员
                    queryChatRoomMembers(imRoomInfo.getRoomId());
                    isLogin = true;
                }
            } else if (status.status.wontAutoLogin()) { //不自动登录
                Logger2.info(TAG, "需要重新登录（被踢或验证信息错误）...");
                notifyClients(IIMRoomCoreClient.class, "onNeedOut");
                isLogin = false;
            } else if (status.status == StatusCode.NET_BROKEN) {
                Logger2.info(TAG, "网络断开...");
                isLogin = false;
            }
            notifyClients(IIMRoomCoreClient.class, "onOnlineStateChanged", isLogin);
            Logger2.info(TAG, "Chat Room Online Status:" + status.status.name());
        }

    };

    /**
     * Exit, kick and blacklist events all end here and report only the account, so clients must
     * remove the member by account.
     */
    private void removeMember(String account) {
        //这里只上报用户的account
        notifyClients(IIMRoomCoreClient.class, "onMemberExit", account);
    }

    /**
     * Looks up one account in the current room and reports the fresh record; it is skipped when
     * not in a room and stays silent on any non-200 code or empty result.
     */
    private void updateMember(String account) {
        if (imRoomInfo == null) return;
        List<String> list = new ArrayList<>();
        list.add(account);
        NIMClient.getService(ChatRoomService.class).fetchRoomMembersByIds(imRoomInfo.getRoomId(), list)
                .setCallback(new RequestCallbackWrapper<List<ChatRoomMember>>() {
                    @Override
                    public void onResult(int code, List<ChatRoomMember> members, Throwable exception) {
                        if (code == 200) {
                            if (members != null && members.size() > 0) {
                                notifyClients(IIMRoomCoreClient.class, "onMemberUpdate", members.get(0));
                            }
                        }
                    }
                });
    }

    /**
     * Same lookup as updateMember, but reported as a join; the two differ only in the callback
     * name.
     */
    private void addMember(String account) {
        if (imRoomInfo == null) return;
        List<String> list = new ArrayList<>();
        list.add(account);
        NIMClient.getService(ChatRoomService.class).fetchRoomMembersByIds(imRoomInfo.getRoomId(), list)
                .setCallback(new RequestCallbackWrapper<List<ChatRoomMember>>() {
                    @Override
                    public void onResult(int code, List<ChatRoomMember> members, Throwable exception) {
                        if (code == 200) {
                            if (members != null && members.size() > 0) {
                                notifyClients(IIMRoomCoreClient.class, "onMemberIn", members.get(0));
                            }
                        }
                    }
                });
    }

    @Override
    public void queryQueue(String roomId) {
        if (StringUtils.isBlank(roomId)) return;
        // The queue comes back as key/value entries and is handed to clients as-is; a null list is
        // still reported as success.
        NIMClient.getService(ChatRoomService.class).fetchQueue(roomId)
                .setCallback(new RequestCallback<List<Entry<String, String>>>() {
                    @Override
                    public void onSuccess(List<Entry<String, String>> param) {
                        if (param != null) {
                            for (Entry<String, String> entry : param) {
                            }
                        }
                        notifyClients(IIMRoomCoreClient.class, "onQueryChatRoomQueueSuccess", param);
                    }

                    @Override
                    public void onFailed(int code) {
                        notifyClients(IIMRoomCoreClient.class, "onQueryChatRoomQueueFail");
                    }

                    @Override
                    public void onException(Throwable exception) {
                        notifyClients(IIMRoomCoreClient.class, "onQueryChatRoomQueueFail");
                    }
                });
    }

    @Override
    public void markManagerList(String roomId, String account, boolean mark) {
        if (StringUtils.isBlank(roomId)) return;
        if (StringUtils.isBlank(account)) return;
        // mark chooses whether the account gains or loses manager rights; a blank room id or
        // account returns before any request, so no success or fail callback follows.
        NIMClient.getService(ChatRoomService.class).markChatRoomManager(mark, new MemberOption(roomId, account))
                .setCallback(new RequestCallback<ChatRoomMember>() {
                    @Override
                    public void onSuccess(ChatRoomMember member) {
                        notifyClients(IIMRoomCoreClient.class, "onMarkManagerList", member);
                    }

                    @Override
                    public void onFailed(int code) {
                        notifyClients(IIMRoomCoreClient.class, "onMarkManagerListFail");
                    }

                    @Override
                    public void onException(Throwable exception) {
                        notifyClients(IIMRoomCoreClient.class, "onMarkManagerListFail");
                    }
                });
    }

    @Override
    public void queryManagerList(String roomId) {
        if (StringUtils.isBlank(roomId)) return;
        // The manager list is built on the client: one page of at most 500 NORMAL members at
        // offset 0L, filtered to ADMIN, so managers outside that page are not returned; a null
        // list becomes empty and is reported as an empty success.
        NIMClient.getService(ChatRoomService.class).fetchRoomMembers(roomId, MemberQueryType.NORMAL, 0L, 500)
                .setCallback(new RequestCallbackWrapper<List<ChatRoomMember>>() {
                    @Override
                    public void onResult(int code, List<ChatRoomMember> members, Throwable exception) {
                        if (code == 200) {
                            if (members == null) members = new ArrayList<>();
                            List<ChatRoomMember> managers = new ArrayList<>();
                            for (int i = 0; i < members.size(); i++) {
                                ChatRoomMember item = members.get(i);
                                if (item.getMemberType() == MemberType.ADMIN) {
                                    managers.add(item);
                                }
                            }
                            notifyClients(IIMRoomCoreClient.class, "onQueryManagerList", managers);
                        } else {
                            notifyClients(IIMRoomCoreClient.class, "onQueryManagerListFail");
                        }
                    }
                });
    }


    @Override
    public void markBlackList(String roomId, String account, boolean mark) {
        if (StringUtils.isBlank(roomId)) return;
        if (StringUtils.isBlank(account)) return;
        // Same shape as markManagerList: mark picks adding to or removing from the blacklist, and
        // blank input returns silently.
        NIMClient.getService(ChatRoomService.class).markChatRoomBlackList(mark, new MemberOption(roomId, account))
                .setCallback(new RequestCallback<ChatRoomMember>() {
                    @Override
                    public void onSuccess(ChatRoomMember member) {
                        notifyClients(IIMRoomCoreClient.class, "onMarkBlackList", member);
                    }

                    @Override
                    public void onFailed(int code) {
                        notifyClients(IIMRoomCoreClient.class, "onMarkBlackListFail");
                    }

                    @Override
                    public void onException(Throwable exception) {
                        notifyClients(IIMRoomCoreClient.class, "onMarkBlackListFail");
                    }
                });
    }

    @Override
    public void queryBlackList(String roomId) {
        if (StringUtils.isBlank(roomId)) return;
        // Uses the same single 500-member page as queryManagerList, filtered by the blacklist flag
        // instead of the member type.
        NIMClient.getService(ChatRoomService.class).fetchRoomMembers(roomId, MemberQueryType.NORMAL, 0L, 500)
                .setCallback(new RequestCallbackWrapper<List<ChatRoomMember>>() {
                    @Override
                    public void onResult(int code, List<ChatRoomMember> members, Throwable exception) {
                        if (code == 200) {
                            if (members == null) members = new ArrayList<>();
                            List<ChatRoomMember> blacks = new ArrayList<>();
                            for (int i = 0; i < members.size(); i++) {
                                ChatRoomMember item = members.get(i);
                                if (item.isInBlackList()) {
                                    blacks.add(item);
                                }
                            }
                            notifyClients(IIMRoomCoreClient.class, "onQueryBlackList", blacks);
                        } else {
                            notifyClients(IIMRoomCoreClient.class, "onQueryBlackListFail");
                        }
                    }
                });
    }


    @Override
    public void updateQueue(String roomId, String key, String value) {
        // Only the room id is checked; key and value go to the SDK as given.
        if (StringUtils.isBlank(roomId)) return;
        NIMClient.getService(ChatRoomService.class).updateQueue(roomId, key, value)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        notifyClients(IIMRoomCoreClient.class, "onUpdateChatRoomQueueSuccess");
                    }

                    @Override
                    public void onFailed(int code) {
                        notifyClients(IIMRoomCoreClient.class, "onUpdateChatRoomQueueFail");
                    }

                    @Override
                    public void onException(Throwable exception) {
                        notifyClients(IIMRoomCoreClient.class, "onUpdateChatRoomQueueFail");
                    }
                });
    }

    @Override
    public void updateMyRoomRole(String roomId, ChatRoomMemberUpdate chatRoomMemberUpdate, String account) {
        //用户对房间内自己的角色信息进行更新
        if (StringUtils.isBlank(roomId)) return;
        // The update is sent for the current user's own role; on success the given account is
        // refetched through updateMember, which does nothing when no room has been entered, and
        // then clients get the update object they passed in.
        NIMClient.getService(ChatRoomService.class).updateMyRoomRole(roomId, chatRoomMemberUpdate, true, null)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        LogRedirector.w(TAG, "onSuccess");
                        updateMember(account);
                        notifyClients(IIMRoomCoreClient.class, "onUpdateMyRoomRoleSuccess", chatRoomMemberUpdate);
                    }

                    @Override
                    public void onFailed(int code) {
                        LogRedirector.w(TAG, "onFailed");
                        notifyClients(IIMRoomCoreClient.class, "onUpdateMyRoomRoleFail");
                    }

                    @Override
                    public void onException(Throwable exception) {
                        LogRedirector.w(TAG, "onException");
                        notifyClients(IIMRoomCoreClient.class, "onUpdateMyRoomRoleFail");
                    }
                });
    }

    // 拉取成员信息
    private void queryChatRoomMembers(String roomid) {
        //最多拉取500人
        NIMClient.getService(ChatRoomService.class).fetchRoomMembers(roomid, MemberQueryType.GUEST, 0, 500)
                .setCallback(new RequestCallbackWrapper<List<ChatRoomMember>>() {
                    // Two chained fetches, guests first and then online normal members, each
                    // capped at 500; clients get both lists together in onRoomOnlineMemberUpdate
                    // only when both return 200, and otherwise nothing is reported.
                    @Override
                    public void onResult(int code, List<ChatRoomMember> guests, Throwable exception) {
                        if (code == 200) {
                            // Kept in a final local so the nested callback below can still use the
                            // sorted guest list after this callback returns.
                            final List<ChatRoomMember> guestChatRoomMember = guests == null ? new ArrayList<>() : guests;
                            //进行排序，进房时间逆序
                            Collections.sort(guestChatRoomMember, new Comparator<ChatRoomMember>() {
                                @Override
                                public int compare(ChatRoomMember user1, ChatRoomMember user2) {
                                    // Orders by enter time, newest first: comparing enter times
                                    // 100 and 200 returns 1, so 100 sorts after 200 and the list
                                    // becomes [200, 100]; equal times keep their order because
                                    // Collections.sort is stable.
                                    if (user1.getEnterTime() < user2.getEnterTime()) {
                                        return 1;
                                    } else if (user1.getEnterTime() == user2.getEnterTime()) {
                                        return 0;
                                    } else {
                                        return -1;
                                    }
                                }
                            });
                            //拉取在线的列表 限定了500人
                            NIMClient.getService(ChatRoomService.class).fetchRoomMembers(roomid, MemberQueryType.ONLINE_NORMAL, 0, 500)
                                    .setCallback(new RequestCallbackWrapper<List<ChatRoomMember>>() {
                                        @Override
                                        public void onResult(int code, List<ChatRoomMember> chatRoomMembers, Throwable exception) {
                                            if (code == 200) {
                                                if (chatRoomMembers == null) chatRoomMembers = new ArrayList<>();
                                                Logger2.info(TAG, "guest count:" + chatRoomMembers.size());
                                                // The online list gets the same newest-first
                                                // ordering as the guest list.
                                                Collections.sort(chatRoomMembers, new Comparator<ChatRoomMember>() {
                                                    @Override
                                                    public int compare(ChatRoomMember user1, ChatRoomMember user2) {
                                                        if (user1.getEnterTime() < user2.getEnterTime()) {
                                                            return 1;
                                                        } else if (user1.getEnterTime() == user2.getEnterTime()) {
                                                            return 0;
                                                        } else {
                                                            return -1;
                                                        }
                                                    }
                                                });
                                                notifyClients(IIMRoomCoreClient.class, "onRoomOnlineMemberUpdate", guestChatRoomMember, chatRoomMembers);
                                            }
                                        }
                                    });
                        }
                    }
                });
    }

    @Override
    public void enterRoom(String roomId) {
        // The start time is captured so the success log shows, in milliseconds, how long entering
        // took.
        long currenttime = System.currentTimeMillis();
        LogRedirector.w("enterRoom", "im enterRoom--->");
        EnterChatRoomData data = new EnterChatRoomData(roomId);
        NIMClient.getService(ChatRoomService.class).enterChatRoom(data)
                .setCallback(new RequestCallback<EnterChatRoomResultData>() {
                    @Override
                    public void onSuccess(EnterChatRoomResultData result) {
                        LogRedirector.w("enterRoom", "im enterRoom Success--->" + (System.currentTimeMillis() - currenttime));
                        // Stored before onEnterRoom so client handlers can already read the room,
                        // and so later member fetches and status checks see a room.
                        imRoomInfo = result;
                        notifyClients(IIMRoomCoreClient.class, "onEnterRoom");
                    }

                    @Override
                    public void onFailed(int code) {
                        String msg = "";
                        // Maps SDK failure codes to user-facing Chinese messages; 13003, for
                        // instance, gives the blacklist-denied text, and any code not listed falls
                        // to the generic network message.
                        switch (code) {
                            case 403:
                                msg = "无权限";
                                break;
                            case 404:
                                msg = "聊天室不存在";
                                break;
                            case 414:
                                msg = "参数错误";
                                break;
                            case 500:
                                msg = "服务器内部错误";
                                break;
                            case 13001:
                                msg = "IM主连接状态异常";
                                break;
                            case 13002:
                                msg = "聊天室状态异常";
                                break;
                            case 13003:
                                msg = "黑名单用户禁止进入聊天室";
                                break;
                            default:
                                msg = "网络异常";
                                break;
                        }
                        Logger2.error(TAG, "code :" + code + " " + msg);
                        notifyClients(IIMRoomCoreClient.class, "onEnterRoomFail", code, msg);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        // 错误回调
                        Logger2.error(TAG, "参数错误");
                        // Exceptions are reported as code -1 with an empty message, which clients
                        // can tell apart from the server codes above.
                        notifyClients(IIMRoomCoreClient.class, "onEnterRoomFail", -1, "");
                    }
                });
    }

    @Override
    public int getChatRoomNumber() {
        // Returns the online count captured in the entry result; nothing in this class refreshes
        // it, so it can lag behind later joins and exits, and it is 0 when no room or room info is
        // held.
        if (imRoomInfo != null) {
            if (imRoomInfo.getRoomInfo() != null) {
                return imRoomInfo.getRoomInfo().getOnlineUserCount();
            }
        }
        return 0;
    }

    @Override
    public void quiteRoom() {
        // Clearing imRoomInfo after exiting makes member fetches, status checks and
        // getChatRoomNumber treat the user as outside any room; a second call does nothing.
        if (imRoomInfo != null) {
            IMNetEaseManager.get().exitRoom(imRoomInfo.getRoomId());
            imRoomInfo = null;
        }
    }

    Observer<IMMessage> sendMsgObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage imMessage) {
            MsgStatusEnum status = imMessage.getStatus();
            if (status == MsgStatusEnum.success) {
            }
        }
    };


    @Override
    public void sendMessage(ChatRoomMessage message, ApiCallback<ChatRoomMessage> callback) {
        // Result and error arrive together, and a non-null r counts as sent; a custom message
        // whose attachment's getFirst() is 2 is also added to the local message list at once,
        // which relies on every custom message carrying a CustomAttachment.
        IMNetEaseManager.get().sendChatRoomMessage(message, false).subscribe((r, e) -> {
            if (r != null) {
                GiftModel.get().onSendRoomMessageSuccess(message);
                if (message.getMsgType() == MsgTypeEnum.custom&&((CustomAttachment) message.getAttachment()).getFirst() == 2) {
                    IMNetEaseManager.get().addMessagesImmediately(message);
                }
            } else {
                LogRedirector.e("IMRoomCoreImpl", e.getMessage(), e);
            }

            // The callback's outcome is decided by e rather than r, and every failure uses code 0
            // with the error text.
            if (callback != null) {
                if (e == null) {
                    callback.onSuccess(message);
                } else {
                    callback.onFail(0, e.getMessage());
                }
            }
        });
    }

    @Override
    public void kickMember(String roomId, String account, Map<String, Object> ext) {
        // Sends the kick with the given extension map; its result is not reported to clients from
        // here.
        NIMClient.getService(ChatRoomService.class).kickMember(roomId, account, ext)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {

                    }

                    @Override
                    public void onFailed(int code) {

                    }

                    @Override
                    public void onException(Throwable exception) {

                    }
                });
    }

    /**
     * register true subscribes the observer to kick-out events and false unsubscribes it, so calls
     * should be paired with the same instance, such as kickOutObserver.
     */
    public void registerKickOut(Observer<ChatRoomKickOutEvent> observer, boolean register) {
        NIMClient.getService(ChatRoomServiceObserver.class).observeKickOutEvent(observer, register);
    }

}
