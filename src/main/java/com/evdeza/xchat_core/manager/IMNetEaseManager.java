/*
 * Connects the NIM chat room SDK to the app's room state and UI. The singleton registers SDK
 * observers once at construction, for system messages, chat room online status, kick-outs and
 * incoming room messages. Each incoming item is checked against the current room held by
 * AvRoomDataManager. The handlers then update that shared state: the mic seat map, the member and
 * admin lists, and the auction and gift models. Results are republished as RoomEvent values on a
 * lazily created PublishProcessor, or as raw messages on a PublishSubject. A bounded, sorted
 * message cache feeds the room chat list. Outgoing actions are RxJava Singles that run SDK
 * requests off the main thread and deliver results on the main thread.
 */
package com.evdeza.xchat_core.manager;

import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.facebook.stetho.common.LogUtil;
import com.netease.nimlib.sdk.NIMChatRoomSDK;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomQueueChangeAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.MemberOption;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.util.Entry;
import com.netease.nimlib.sdk.util.api.RequestResult;
import com.evdeza.papa.libcommon.callback.ApiCallback;
import com.evdeza.papa.libcommon.utils.ListUtils;
import com.evdeza.papa.libcommon.utils.NetworkUtils;
import com.evdeza.papa.utils.GsonUtils;
import com.evdeza.xchat_core.DemoCache;
import com.evdeza.xchat_core.LoginSyncDataStatusObserver;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.RoomMicInfo;
import com.evdeza.xchat_core.bean.RoomQueueInfo;
import com.evdeza.xchat_core.bean.attachmsg.RoomQueueMsgAttachment;
import com.evdeza.xchat_core.bean.response.GetMicsResponse;
import com.evdeza.xchat_core.exception.ErrorThrowable;
import com.evdeza.xchat_core.gift.GiftInfo;
import com.evdeza.xchat_core.gift.GiftModel;
import com.evdeza.xchat_core.hall.notice.NoSpeakObservable;
import com.evdeza.xchat_core.im.chat.ChatRoomMessageCustom;
import com.evdeza.xchat_core.im.custom.bean.AuctionAttachment;
import com.evdeza.xchat_core.im.custom.bean.CarAttachment;
import com.evdeza.xchat_core.im.custom.bean.CustomAttachment;
import com.evdeza.xchat_core.im.custom.bean.DecorationAttachment;
import com.evdeza.xchat_core.im.custom.bean.DecorationReceivedAttachment;
import com.evdeza.xchat_core.im.custom.bean.GiftAttachment;
import com.evdeza.xchat_core.im.custom.bean.GiftSendAttachment;
import com.evdeza.xchat_core.im.custom.bean.GlobalNoticeAttachment;
import com.evdeza.xchat_core.im.custom.bean.HttpNoticeAttachment;
import com.evdeza.xchat_core.im.custom.bean.MemberInAttachment;
import com.evdeza.xchat_core.im.custom.bean.MicPositionChangeAttachment;
import com.evdeza.xchat_core.im.custom.bean.MultiGiftAttachment;
import com.evdeza.xchat_core.im.custom.bean.NobleAttachment;
import com.evdeza.xchat_core.im.custom.bean.RefreshHatGiftAttachment;
import com.evdeza.xchat_core.im.custom.bean.RoomBoxPrizeAttachment;
import com.evdeza.xchat_core.im.custom.bean.RoomChatMsgAttachment;
import com.evdeza.xchat_core.im.custom.bean.RoomInfoAttachment;
import com.evdeza.xchat_core.im.custom.bean.RoomKickoutAttachment;
import com.evdeza.xchat_core.im.custom.bean.RoomNoticeAttachment;
import com.evdeza.xchat_core.im.custom.bean.RoomTipAttachment;
import com.evdeza.xchat_core.im.custom.bean.UnifiedAttachment;
import com.evdeza.xchat_core.im.custom.bean.UpdateUserAttachment;
import com.evdeza.xchat_core.im.message.HttpRequestMsgManager;
import com.evdeza.xchat_core.room.auction.bean.AuctionInfo;
import com.evdeza.xchat_core.room.bean.MicUserInfoBean;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.room.face.IFaceCore;
import com.evdeza.xchat_core.room.model.AuctionModel;
import com.evdeza.xchat_core.room.model.AvRoomModel;
import com.evdeza.xchat_core.statistic.StatisticManager;
import com.evdeza.xchat_core.statistic.protocol.StatisticsProtocol;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.evdeza.xchat_framework.util.util.ToastUtils;
import com.orhanobut.logger.Logger;

import io.reactivex.BackpressureStrategy;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Predicate;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A process-wide singleton; every caller shares the observers, the processors and the message
 * cache through get().
 */
public final class IMNetEaseManager {

    private final static String TAG = "IMNetEaseManager";

    /**
     * Carries messages added through addMessages, and the welcome tip, to subscribers of
     * getChatRoomMsgFlowable. It is volatile because getChatRoomMsgPublisher creates it with
     * double-checked locking.
     */
    private volatile PublishSubject<ChatRoomMessage> msgProcessor;
    /**
     * Created on first request by getRelationShipEventObservable; this class only hands it out and
     * emits nothing on it.
     */
    private volatile PublishProcessor<RelationShipEvent> relationShipProcessor;
    /**
     * Event bus for everything the notice methods publish, from mic changes to kick-outs;
     * getChatRoomEventObservable creates it lazily.
     */
    private volatile PublishProcessor<RoomEvent> roomProcessor;
    /**
     * Cached room chat list, read by the room screen. Index 0 holds the welcome tip added whenever
     * the list is empty, and a room notice tip is inserted at index 1. The list is capped near 500
     * by dropping index 0. Copy-on-write lets addRoomNoticeMessage iterate while other threads
     * add.
     */
    public CopyOnWriteArrayList<ChatRoomMessage> messages;
    /**
     * Snapshot of the current user's mic seat, taken when the chat room goes UNLOGIN or
     * NET_BROKEN. It is passed with the RE_LOGIN event on LOGINED. Nothing in this class resets
     * it, so a later relogin hands out the last snapshot again.
     */
    public RoomQueueInfo mCacheRoomQueueInfo;
    /**
     * Used only by the kick-out observer, to tell the server that the user left the room.
     */
    private final AvRoomModel model;

    /**
     * The observers are registered with true, so they stay attached for the life of the process;
     * this class never unregisters them.
     */
    private IMNetEaseManager() {
        registerInComingRoomMessage();
        registerKickoutEvent();
        registerOnlineStatusChange();
        registerServerMessage();
        messages = new CopyOnWriteArrayList<>();
        model = new AvRoomModel();
    }

    /**
     * Holder-class idiom: the JVM builds INSTANCE on the first get(), exactly once, without
     * explicit locking.
     */
    private static final class Helper {
        private static final IMNetEaseManager INSTANCE = new IMNetEaseManager();
    }

    public static IMNetEaseManager get() {
        return Helper.INSTANCE;
    }

    /*************************************自定义消息***********************************************/

    private void registerServerMessage() {
        //注册自定义通知的接收者
        Observer<List<IMMessage>> incomingMessageObserver =
                new Observer<List<IMMessage>>() {
                    @Override
                    public void onEvent(List<IMMessage> messages) {
                        // The whole batch is dropped, not deferred, while login data is still
                        // syncing; such messages are never processed later.
                        if (LoginSyncDataStatusObserver.getInstance().isSyncingData) {
                            Logger.t(TAG).d((Object) "login sync data is starting,please don't operation messages");
                            return;
                        }
                        for (IMMessage message : messages) {
                            Logger.e(GsonUtils.toJson(message));
                            // Messages this client sent itself come back through the observer and
                            // are skipped, so only incoming messages trigger decoration notices.
                            if (message.getDirect() == MsgDirectionEnum.Out) {
                                continue;
                            }
                            if (message.getAttachment() == null) {
                                continue;
                            }
                            // Only app-defined custom attachments are handled. Plain SDK
                            // attachments and messages without an attachment fall through
                            // silently.
                            if (!(message.getAttachment() instanceof CustomAttachment)) {
                                continue;
                            }
                            CustomAttachment customAttachment = (CustomAttachment) message.getAttachment();
                            // Decoration attachments branch on their second code. Any code other
                            // than the two listed does nothing.
                            if (customAttachment instanceof DecorationAttachment) {
                                switch (customAttachment.getSecond()) {
                                    case 361://装扮即将到期
                                        noticeDecorationToExpire();
                                        break;
                                    case 362://装扮已经到期
                                        noticeDecorationExpired();
                                        break;
                                    default:
                                        break;
                                }
                            } else if (customAttachment instanceof DecorationReceivedAttachment) {//收到装扮
                                // Forwards the whole attachment so subscribers of
                                // DECORATION_RECEIVED can read its payload.
                                noticeDecorationReceived(customAttachment);
                            }
                        }
                    }
                };
        // This is the general message service, not the chat room service, so it sees system and
        // peer messages outside any room.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, true);
    }

    /*************************************在线状态监听***********************************************/

    /**
     * 注册房间在线监听
     */
    private void registerOnlineStatusChange() {
        // 注册聊天室在线状态监听
        Observer<ChatRoomStatusChangeData> onlineStatus = data ->
                dealChatRoomOnlineStatus(data);
        // Every status change goes to dealChatRoomOnlineStatus, which first discards changes for
        // other rooms.
        NIMChatRoomSDK.getChatRoomServiceObserve().observeOnlineStatus(onlineStatus, true);
    }

    /*************************************踢人消息监听***********************************************/

    /**
     * 注册房间踢人监听
     */
    private void registerKickoutEvent() {
        // 注册踢人出局的监听
        Observer<ChatRoomKickOutEvent> kickOutObserver = (ChatRoomKickOutEvent chatRoomKickOutEvent) -> {
            // Events for a room other than the current one are ignored. The filter can itself exit
            // that other chat room as a side effect.
            if (filterAnotherChatRoom(chatRoomKickOutEvent)) {
                return;
            }
            LogUtil.e(TAG, "收到踢人信息");
            // The kicked account comes from the event extension's "account" key. With no
            // extension, targetUid stays null and still travels in the KICK_OUT_ROOM event.
            Map<String, Object> extension = chatRoomKickOutEvent.getExtension();
            String targetUid = null;
            if (extension != null) {
                targetUid = (String) extension.get("account");
            }
            //通知服务器退出房间
            if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
                // The server quit request is subscribed with no callbacks, so its result does not
                // affect the rest of this handler.
                model.quitUserRoom(CoreManager2.getCore(IAuthCore.class).getCurrentUid(),
                        CoreManager2.getCore(IAuthCore.class).getTicket(),
                        AvRoomDataManager.get().mCurrentRoomInfo.getRoomId()).subscribe();
            }
            Logger.t(TAG).e("registerKickoutEvent-----踢人信息");
            // The KICK_OUT_ROOM event goes out before release() clears the current room data in
            // AvRoomDataManager.
            noticeKickOutChatMember(chatRoomKickOutEvent, targetUid);
            //当前用户房间信息清除
            AvRoomDataManager.get().release();
        };
        NIMChatRoomSDK.getChatRoomServiceObserve().observeKickOutEvent(kickOutObserver, true);
    }

    /***************************聊天室消息的监听*****************************/

    /**
     * 注册收到聊天室的消息
     */
    private void registerInComingRoomMessage() {
        // 注册收到聊天室的消息
        Observer<List<ChatRoomMessage>> incomingChatRoomMsg =
                list -> {
                    // Null or empty batches return early, so dealChatMessage always gets at least
                    // one message.
                    if (ListUtils.isEmpty(list)) {
                        return;
                    }
                    // All filtering, including duplicate and foreign-room checks, happens inside
                    // dealChatMessage for each message.
                    dealChatMessage(list);
                };
        NIMChatRoomSDK.getChatRoomServiceObserve().observeReceiveMessage(incomingChatRoomMsg, true);
    }

    /*************************************聊天室的在线状态监听***********************************************/

    /**
     * 处理在线状态的回调结果
     */
    private void dealChatRoomOnlineStatus(ChatRoomStatusChangeData data) {
        // Changes for another room stop here, and the check may exit that room. When no current
        // room is set, every status change is dropped.
        if (filterAnotherChatRoom(data)) {
            return;
        }
        long currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        // The branches are tested in order: CONNECTING, UNLOGIN, LOGINING, LOGINED, then any
        // status that won't auto-login, then NET_BROKEN. A status that matches an earlier branch
        // never reaches a later one.
        if (data.status == StatusCode.CONNECTING) {
            Logger.t(TAG).d((Object) "连接中...");
        } else if (data.status == StatusCode.UNLOGIN) {
            // An enter error code of 13002 only adds a log line; it changes nothing else.
            if (NIMChatRoomSDK.getChatRoomService().getEnterErrorCode(data.roomId) == 13002) {
                Logger.t(TAG).e("聊天室状态异常！");
            }
            Logger.t(TAG).e("聊天室在线状态变为UNLOGIN！");
            //保存房间信息
            if (AvRoomDataManager.get().isOnMic(currentUid)) {
                // The seat is looked up by the current uid as a string account. If it is missing,
                // the method returns and keeps any earlier snapshot.
                RoomQueueInfo info = AvRoomDataManager.get().getRoomQueueMemberInfoByAccount(String.valueOf(currentUid));
                if (info == null) {
                    return;
                }
                // A new RoomQueueInfo is built from the seat's mic info and member, and stored for
                // the RE_LOGIN event that LOGINED sends later.
                mCacheRoomQueueInfo = new RoomQueueInfo(info.mRoomMicInfo, info.mChatRoomMember);
                Logger.e("---StatusCode.UNLOGIN---更新麦位-");
            }
        } else if (data.status == StatusCode.LOGINING) {
            Logger.t(TAG).e("登录中...");
        } else if (data.status == StatusCode.LOGINED) {
            Logger.t(TAG).e("云信聊天室已登录成功");
            Logger.e("---StatusCode.LOGINED---重新连接-");

            // The RE_LOGIN event gets the cached seat, which is null if the user was never on mic
            // at a disconnect, and the room id parsed from the SDK's string.
            noticeImNetReLogin(mCacheRoomQueueInfo, data.roomId);
            // Reconnect statistics always carry user_id and net_type. room_id is added only when a
            // current room is known.
            Map<String, String> map = new HashMap<>(3);
            map.put("user_id", String.valueOf(currentUid));
            map.put("net_type", NetworkUtils.getNetworkType(BasicConfig.INSTANCE.getAppContext()));
            RoomInfo info = AvRoomDataManager.get().mCurrentRoomInfo;
            if (info != null) {
                map.put("room_id", String.valueOf(info.getRoomId()));
            }
            StatisticManager.Instance().onEvent(BasicConfig.INSTANCE.getAppContext(), StatisticsProtocol.Event.EVENT_RECONNECTION_ROOM_CHAT, "重连聊天室事", map);
        } else if (data.status.wontAutoLogin()) {
            Logger.t(TAG).d((Object) "需要重新登录（被踢或验证信息错误）...");
        } else if (data.status == StatusCode.NET_BROKEN) {
            // Network-loss statistics record is_on_mic as 0 when the user is off mic. It is 2
            // after the user's seat has been cached for the later relogin.
            Map<String, String> map = new HashMap<>(4);
            map.put("user_id", String.valueOf(currentUid));
            map.put("net_type", NetworkUtils.getNetworkType(BasicConfig.INSTANCE.getAppContext()));
            RoomInfo info = AvRoomDataManager.get().mCurrentRoomInfo;
            if (info != null) {
                map.put("room_id", String.valueOf(info.getRoomId()));
            }
            Logger.t(TAG).d((Object) "网络断开...");
            if (AvRoomDataManager.get().isOnMic(currentUid)) {
                RoomQueueInfo info2 = AvRoomDataManager.get().getRoomQueueMemberInfoByAccount(String.valueOf(currentUid));
                if (info2 == null) {
                    map.put("is_on_mic", "1");
                    return;
                }
                map.put("is_on_mic", "2");
                // The same snapshot as in the UNLOGIN branch, so whichever of the two happens last
                // before LOGINED wins.
                mCacheRoomQueueInfo = new RoomQueueInfo(info2.mRoomMicInfo, info2.mChatRoomMember);
            } else {
                map.put("is_on_mic", "0");
            }
            StatisticManager.Instance().onEvent(BasicConfig.INSTANCE.getAppContext(), StatisticsProtocol.Event.EVENT_LOST_NETWORK,
                    "断网事件", map);
        }
    }

    /**
     * The three overloads treat null input as "not filtered". Room id strings and messages then go
     * to the matching internal check.
     */
    private boolean filterAnotherChatRoom(ChatRoomStatusChangeData data) {
        return data != null && filterAnotherChatRoomInternal(data.roomId);
    }

    private boolean filterAnotherChatRoom(ChatRoomKickOutEvent data) {
        return data != null && filterAnotherChatRoomInternal(data.getRoomId());
    }

    private boolean filterAnotherChatRoom(ChatRoomMessage data) {
        return data != null && filterAnotherChatRoomInternal(data);
    }

    /**
     * Returns true when a status or kick event should be ignored; it can also exit a foreign chat
     * room. With no current room, everything is ignored. Example: current room 1001 and session
     * "1001" return false. Session "2002" with no full room set counts as full-room, so no exit
     * happens and true is returned. Session "2002" with full room 3003, not the hall room, calls
     * exitRoom("2002") and returns true.
     */
    private boolean filterAnotherChatRoomInternal(String sessionId) {
        RoomInfo currentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (currentRoomInfo == null) {
            return true;
        }

        // 通知消息中的roomId是String.value(long)的
        String roomId = String.valueOf(currentRoomInfo.getRoomId());
        Logger.t(TAG).d((Object) ("roomId: " + roomId + ", sessionId: " + sessionId));
        // Objects.equals tolerates a null sessionId; a null id simply compares unequal.
        boolean equals = Objects.equals(roomId, sessionId);

        UserInfo userInfo = CoreManager2.getCore(IUserCore.class).getCacheLoginUserInfo();
        boolean isFullRoom = false;
        //如果当前登陆用户不为空并且全麦房间号大于0
        if (userInfo != null && userInfo.getFullRoomId() > 0) {
            // A full room id that is zero or less, or a missing login user, makes isFullRoom true
            // below, which prevents any exit.
            isFullRoom = Objects.equals(String.valueOf(userInfo.getFullRoomId()), sessionId);
        } else {
            isFullRoom = true;
        }
        // The exit runs only when the session is neither the current room nor the user's full
        // room, and it is not the hall room.
        if (!equals && !isFullRoom) {
            //全局公聊房间不退出
            if (String.valueOf(HallChatRoomManage.getInstance().getHallRoomId()).equals(sessionId)) {
                // The hall room is never exited; its events are ignored instead.
                return true;
            }
            exitRoom(sessionId);
            Logger.e("房间状态---退出房间");
        }
        // The result is true only when both ids are non-empty and differ. An empty sessionId is
        // therefore kept even when it doesn't match.
        return !TextUtils.isEmpty(sessionId)
                && !TextUtils.isEmpty(roomId)
                && !equals;
    }

    /**
     * The message variant returns true to drop a message. It differs from the string variant:
     * isFullRoom stays false when the user has no positive full room id, so a foreign non-hall
     * session triggers exitRoom. Messages from the user's full room are always kept, even when it
     * isn't the current room.
     */
    private boolean filterAnotherChatRoomInternal(ChatRoomMessage data) {
        String sessionId = data.getSessionId();
        UserInfo userInfo = CoreManager2.getCore(IUserCore.class).getCacheLoginUserInfo();
        boolean isFullRoom = false;
        // A session equal to the full room id makes isFullRoom true, which skips the exit and
        // makes the method return false, so the message is kept.
        if (userInfo != null && userInfo.getFullRoomId() > 0) {
            isFullRoom = Objects.equals(String.valueOf(userInfo.getFullRoomId()), sessionId);
        }
        //不显示全局房间的（谁来了）
        if (data.getAttachment() instanceof NotificationAttachment &&
                ((NotificationAttachment) data.getAttachment()).getType() == NotificationType.ChatRoomMemberIn &&
                isFullRoom) {
            // "Member entered" notifications from the full room are dropped before the
            // current-room check, even when no current room is set.
            Logger.e("全局房间的（谁来了）");
            return true;
        }
        // Apart from those notifications, every message is dropped while no current room is set.
        RoomInfo currentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (currentRoomInfo == null) {
            return true;
        }
        // 通知消息中的roomId是String.value(long)的
        boolean equals = String.valueOf(currentRoomInfo.getRoomId()).equals(sessionId);
        // Example: current room 1001, full room 0, session "2002" that isn't the hall room. The
        // room is exited and the message dropped.
        if (!isFullRoom && !equals) {
            //全局公聊房间不退出
            if (String.valueOf(HallChatRoomManage.getInstance().getHallRoomId()).equals(sessionId)) {
                return true;
            }
            exitRoom(sessionId);
            Logger.e("----filterAnotherChatRoomInternal----房间信息错误-------");
            return true;
        }
        // Only messages for the current room, or for the full room, get here.
        return false;
    }

    /*************************************消息处理***********************************************/

    /**
     * 对房间聊天消息进行处理
     */
    private void dealChatMessage(List<ChatRoomMessage> chatRoomMessageList) {
        // faceList gathers gift and face messages for IFaceCore. isStartRequest groups every
        // HTTP-notice key in the batch into one startRequest call after the loop.
        ArrayList<ChatRoomMessage> faceList = new ArrayList<>();
        boolean isStartRequest = false;
        boolean isMsgShow = false;
        for (ChatRoomMessage chatRoomMessage : chatRoomMessageList) {
            // Messages whose uuid FilterSameMessageManager reports as already seen are skipped, so
            // a message also received by another path is processed once.
            if (FilterSameMessageManager.getInstance().isIdenticalMessage(chatRoomMessage.getUuid())) {
                continue;
            }
            // Foreign-room messages are skipped, and filterAnotherChatRoom may exit that room as a
            // side effect.
            if (filterAnotherChatRoom(chatRoomMessage)) {
                continue;
            }
            // SDK notification messages carry a NotificationAttachment; a missing attachment skips
            // the message.
            if (chatRoomMessage.getMsgType() == MsgTypeEnum.notification) {
                NotificationAttachment attachment = (NotificationAttachment) chatRoomMessage.getAttachment();
                if (attachment == null) {
                    continue;
                }
                if (attachment.getType() == NotificationType.ChatRoomInfoUpdated) {
                    chatRoomInfoUpdate(chatRoomMessage);
                } else if (attachment.getType() == NotificationType.ChatRoomMemberIn) {
                    //当人员进入房间时，通知更新在线人数
                    List<String> targets = ((ChatRoomNotificationAttachment) attachment).getTargets();
                    // Each member and manager branch uses only the first target account and
                    // expects targets to be non-empty.
                    chatRoomMemberIn(targets.get(0));
                } else if (attachment.getType() == NotificationType.ChatRoomMemberExit) {
                    List<String> targets = ((ChatRoomNotificationAttachment) attachment).getTargets();
                    chatRoomMemberExit(targets.get(0));
                } else if (attachment.getType() == NotificationType.ChatRoomManagerAdd) {
                    List<String> targets = ((ChatRoomNotificationAttachment) attachment).getTargets();
                    addManagerMember(targets.get(0));
                } else if (attachment.getType() == NotificationType.ChatRoomManagerRemove) {
                    List<String> targets = ((ChatRoomNotificationAttachment) attachment).getTargets();
                    removeManagerMember(targets.get(0));
                } else if (attachment.getType() == NotificationType.ChatRoomMemberBlackAdd) {
                    List<String> targets = ((ChatRoomNotificationAttachment) attachment).getTargets();
                    noticeChatMemberBlackAdd(targets.get(0));
                } else if (attachment.getType() == NotificationType.ChatRoomMyRoomRoleUpdated) {
                    Logger.t(TAG).e("hello");
                    // For a role update, the extension is taken from the queue-change attachment
                    // when present, otherwise from the sender extension of the message.
                    ChatRoomMessageExtension extension = chatRoomMessage.getChatRoomMessageExtension();
                    Map<String, Object> exMap = null;
                    if (attachment instanceof ChatRoomQueueChangeAttachment) {
                        exMap = ((ChatRoomQueueChangeAttachment) attachment).getExtension();
                    }
                    if (exMap == null && extension != null) {
                        exMap = extension.getSenderExtension();
                    }
                    // The sender's queue member extension is stored, then QUEUE_MEMBER_INFO_UPDATE
                    // tells listeners to re-read the seats. Nothing happens when neither source
                    // has an extension.
                    if (exMap != null) {
                        AvRoomDataManager.get().updateQueueChatRoomMemberExtension(
                                chatRoomMessage.getFromAccount(), exMap);
                        noticeQueueMemberInfoUpdate();
                    }
                }
            } else {
                // Custom messages are cast to CustomAttachment, so any attachment on a custom
                // message must be one of the app's CustomAttachment types.
                if (chatRoomMessage.getMsgType() == MsgTypeEnum.custom) {
                    MsgAttachment attachment = chatRoomMessage.getAttachment();
                    if (attachment == null) {
                        continue;
                    }
                    CustomAttachment customAttachment = (CustomAttachment)
                            chatRoomMessage.getAttachment();
                    // Only first codes 1, 2, 8, 18 and 20 enter the visible chat cache, before the
                    // type switch runs. Other first codes act only through events.
                    if (customAttachment.getFirst() == 1
                            || customAttachment.getFirst() == 2
                            || customAttachment.getFirst() == 8
                            || customAttachment.getFirst() == 18
                            || customAttachment.getFirst() == 20) {
                        addMessages(chatRoomMessage);
                    }
                    Logger.t(TAG).d((Object) ("--自定义消息处理--" + JSON.toJSONString(customAttachment)));
                    // The second code selects the sub-action inside each first-code case.
                    int type = customAttachment.getSecond();
                    switch (customAttachment.getFirst()) {
                        case 1:
                            // Auction second codes: 11 stores the info and emits start, 12 clears
                            // the model and emits finish, 13 stores and emits update. Other codes
                            // do nothing.
                            AuctionAttachment auctionAttachment = (AuctionAttachment) attachment;
                            if (auctionAttachment.getSecond() == 11) {
                                AuctionModel.get().setAuctionInfo(auctionAttachment.getAuctionInfo());
                                noticeAuctionStart(auctionAttachment.getAuctionInfo());
                            } else if (auctionAttachment.getSecond() == 12) {
                                AuctionModel.get().setAuctionInfo(null);
                                noticeAuctionFinish(auctionAttachment.getAuctionInfo());
                            } else if (13 == auctionAttachment.getSecond()) {
                                AuctionModel.get().setAuctionInfo(auctionAttachment.getAuctionInfo());
                                noticeAuctionUpdate(auctionAttachment.getAuctionInfo());
                            }
                            break;
                        case 3:
                            // A gift message without a receive info is ignored completely.
                            GiftAttachment giftAttachment = (GiftAttachment) attachment;
                            if (giftAttachment.getGiftReceiveInfo() != null) {
                                GiftInfo giftInfo = giftAttachment.getGiftReceiveInfo().getGiftInfo();
                                if (giftInfo == null) {
                                    // When the gift info is absent, it is looked up by id in
                                    // GiftModel. The result, null if unknown, is written back into
                                    // the attachment and passed to addNewGift.
                                    giftInfo = GiftModel.get().findGiftInfoById(giftAttachment.getGiftReceiveInfo().getGiftId());
                                }
                                // Writing the info back means later readers of this message, such
                                // as the face handler, see the resolved gift.
                                giftAttachment.getGiftReceiveInfo().setGiftInfo(giftInfo);
                                GiftModel.get().addNewGift(giftInfo);
                                faceList.add(chatRoomMessage);
                            }
                            break;
                        case 12:
                            MultiGiftAttachment multiGiftAttachment = (MultiGiftAttachment) attachment;
                            if (multiGiftAttachment.getMultiGiftReceiveInfo() != null) {
                                GiftInfo giftInfo = multiGiftAttachment.getMultiGiftReceiveInfo().getGiftInfo();
                                if (giftInfo == null) {
                                    giftInfo = GiftModel.get().findGiftInfoById(multiGiftAttachment.getMultiGiftReceiveInfo().getGiftId());
                                }
                                multiGiftAttachment.getMultiGiftReceiveInfo().setGiftInfo(giftInfo);
                                GiftModel.get().addNewGift(giftInfo);
                                faceList.add(chatRoomMessage);
                            }
                            break;
                        case 8:
                            // Queue messages act only when their uid matches the current user. 81
                            // emits INVITE_UP_MIC with the position from the attachment.
                            RoomQueueMsgAttachment queueAttachment = (RoomQueueMsgAttachment) attachment;
                            long currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
                            if (customAttachment.getSecond() == 81) {
                                if (Objects.equals(queueAttachment.uid, String.valueOf(currentUid))) {
                                    noticeInviteUpMic(queueAttachment.micPosition, queueAttachment.uid);
                                }
                            } else if (customAttachment.getSecond() == 82) {
                                if (Objects.equals(queueAttachment.uid, String.valueOf(currentUid))) {
                                    // For 82 the position comes from the user's current seat in
                                    // AvRoomDataManager, not from the attachment.
                                    noticeKickDownMic(AvRoomDataManager.get().getMicPosition(currentUid));
                                }
                            }
                            break;
                        case 9:
                            // Only this case sets isMsgShow. Gift messages put in faceList by
                            // cases 3 and 12 reach IFaceCore only in a batch that also holds a
                            // first-code 9 message.
                            faceList.add(chatRoomMessage);
                            isMsgShow = true;
                            break;
                        case 15:
                            CarAttachment carInAttachment = (CarAttachment) attachment;
                            // Car messages emit CAR_MEMBER_IN only for second code 159; other
                            // codes do nothing.
                            if (type == 159) {
                                noticeCarMemberIn(carInAttachment);
                            }
                            break;
                        case 20:
                            noticeUpdateRoomInfo((CustomAttachment) attachment);
                            break;
                        case 32:
                            switch (type) {
                                case 321:
                                    // The key is queued with HttpRequestMsgManager. The request
                                    // itself starts once after the loop, however many keys
                                    // arrived.
                                    HttpNoticeAttachment httpAttachment = (HttpNoticeAttachment) attachment;
                                    HttpRequestMsgManager.getInstance().addRequestId(httpAttachment.key);
                                    isStartRequest = true;
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                } else if (chatRoomMessage.getMsgType() == MsgTypeEnum.text) {
                    // Text messages are cached unless they come from the hall room.
                    if (!String.valueOf(HallChatRoomManage.getInstance().getHallRoomId()).equals(chatRoomMessage.getSessionId())) {
                        addMessages(chatRoomMessage);
                    }
                }
            }
        }

        // This runs after the loop so that one request covers every key collected from the batch.
        if (isStartRequest) {
            HttpRequestMsgManager.getInstance().startRequest();
        }
        // The whole faceList, gift messages included, goes to IFaceCore in one call.
        if (isMsgShow) {
            CoreManager2.getCore(IFaceCore.class).onReceiveChatRoomMessages(faceList);
        }
    }

    /**
     * http消息处理
     */
    public synchronized void dealHttpChatMessage(List<ChatRoomMessage> chatRoomMessageList) {
        // This is the entry point for message lists handed in from outside the SDK observer. It is
        // synchronized on this instance, which is also the lock of addMessages and
        // addRoomNoticeMessage. It skips the uuid duplicate check and handles only custom
        // messages; the others are ignored. It covers many more first codes than dealChatMessage
        // but not gifts 3 and 12.
        ArrayList<ChatRoomMessage> faceList = new ArrayList<>();
        boolean isMsgShow = false;
        for (ChatRoomMessage chatRoomMessage : chatRoomMessageList) {
            // Hall room messages go only to NoSpeakObservable, whatever their type, and skip
            // everything else. getSessionId() must be non-null here.
            if (chatRoomMessage.getSessionId().equals(String.valueOf(HallChatRoomManage.getInstance().getHallRoomId()))) {
                //全局公聊
                Logger.d((Object) "IMNet--公聊大厅消息");
                NoSpeakObservable.getInstance().receiveCustom(chatRoomMessage);
                continue;
            }
            // Messages from a foreign room are dropped after the hall check, so hall traffic is
            // never treated as a foreign room to exit.
            if (filterAnotherChatRoom(chatRoomMessage)) {
                continue;
            }
            // Messages that aren't custom, including text, get no handling on this path.
            if (chatRoomMessage.getMsgType() == MsgTypeEnum.custom) {
                MsgAttachment attachment = chatRoomMessage.getAttachment();
                if (attachment == null) {
                    continue;
                }
                CustomAttachment customAttachment = (CustomAttachment) chatRoomMessage.getAttachment();
                // The same first codes as in dealChatMessage are cached for display; first code 28
                // adds more below.
                if (customAttachment.getFirst() == 1
                        || customAttachment.getFirst() == 2
                        || customAttachment.getFirst() == 8
                        || customAttachment.getFirst() == 18
                        || customAttachment.getFirst() == 20) {
                    addMessages(chatRoomMessage);
                }
                Logger.t(TAG).d((Object) ("--http自定义消息处理--" + JSON.toJSONString(customAttachment)));
                int type = customAttachment.getSecond();
                // The cases for 1, 8, 9, 15 and 20 mirror dealChatMessage. The other codes are
                // handled only here.
                switch (customAttachment.getFirst()) {
                    case 1:
                        AuctionAttachment auctionAttachment = (AuctionAttachment) attachment;
                        if (auctionAttachment.getSecond() == 11) {
                            AuctionModel.get().setAuctionInfo(auctionAttachment.getAuctionInfo());
                            noticeAuctionStart(auctionAttachment.getAuctionInfo());
                        } else if (auctionAttachment.getSecond() == 12) {
                            AuctionModel.get().setAuctionInfo(null);
                            noticeAuctionFinish(auctionAttachment.getAuctionInfo());
                        } else if (13 == auctionAttachment.getSecond()) {
                            AuctionModel.get().setAuctionInfo(auctionAttachment.getAuctionInfo());
                            noticeAuctionUpdate(auctionAttachment.getAuctionInfo());
                        }
                        break;
                    case 8:
                        RoomQueueMsgAttachment queueAttachment = (RoomQueueMsgAttachment) attachment;
                        long currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
                        if (customAttachment.getSecond() == 81) {
                            if (Objects.equals(queueAttachment.uid, String.valueOf(currentUid))) {
                                noticeInviteUpMic(queueAttachment.micPosition, queueAttachment.uid);
                            }
                        } else if (customAttachment.getSecond() == 82) {
                            if (Objects.equals(queueAttachment.uid, String.valueOf(currentUid))) {
                                noticeKickDownMic(AvRoomDataManager.get().getMicPosition(currentUid));
                            }
                        }
                        break;
                    case 9:
                        faceList.add(chatRoomMessage);
                        isMsgShow = true;
                        break;
                    case 15:
                        CarAttachment carInAttachment = (CarAttachment) attachment;
                        if (type == 159) {
                            noticeCarMemberIn(carInAttachment);
                        }
                        break;
                    case 20:
                        noticeUpdateRoomInfo((CustomAttachment) attachment);
                        break;
                    case 27:
                        switch (type) {
                            case 271:
                                // Global notices are stored in GlobalMessagesManager before the
                                // event is emitted, so subscribers can read the stored entry.
                                GlobalMessagesManager.get().addGlobalNoticeAttachment((GlobalNoticeAttachment) attachment);
                                globalNotice((GlobalNoticeAttachment) attachment);
                                break;
                            case 272://房间宝箱广播
                                // Both box-style broadcasts are stored in GlobalMessagesManager
                                // and then emit the same ROOM_BOX event.
                                GlobalMessagesManager.get().addCustomAttachment((RoomBoxPrizeAttachment) attachment);
                                noticeBox();
                                break;
                            case 273:
                                GlobalMessagesManager.get().addCustomAttachment((UnifiedAttachment) attachment);
                                noticeBox();
                                break;
                            default:
                                break;
                        }
                        break;
                    case 28:
                        switch (type) {
                            case 281:
                                // Code 281 is cached unless the attachment's uid equals the hall
                                // room id.
                                if (HallChatRoomManage.getInstance().getHallRoomId() != ((UnifiedAttachment) chatRoomMessage.getAttachment()).uid) {
                                    addMessages(chatRoomMessage);
                                }
                                break;
                            case 282:
                                // Code 282 is cached only when the attachment's uid is the current
                                // user.
                                if (CoreManager2.getCore(IAuthCore.class).getCurrentUid() == ((UnifiedAttachment) chatRoomMessage.getAttachment()).uid) {
                                    addMessages(chatRoomMessage);
                                }
                                break;
                            case 283:
                                // Code 283 is turned into a local text message. Nick and avatar go
                                // into the message extension, and the first msgList text becomes
                                // the content. Gender and experUrl go into the remote extension,
                                // and the uid becomes the sender account.
                                RoomChatMsgAttachment chatMsgAttachment = (RoomChatMsgAttachment) chatRoomMessage.getAttachment();
                                ChatRoomMessageCustom customMsg = new ChatRoomMessageCustom();
                                customMsg.setCustomSetMsgType(MsgTypeEnum.text);
                                ChatRoomMessageExtension extension = new ChatRoomMessageExtension();
                                extension.setSenderNick(chatMsgAttachment.nick);
                                extension.setSenderAvatar(chatMsgAttachment.avatar);
                                // With no text entry, the message is still cached with empty
                                // content.
                                if (chatMsgAttachment.msgList != null && chatMsgAttachment.msgList.size() > 0 && chatMsgAttachment.msgList.get(0).text != null) {
                                    customMsg.setContent(chatMsgAttachment.msgList.get(0).text.text);
                                }
                                Map<String, Object> remoteExtension = new HashMap<>();
                                remoteExtension.put(UserInfo.GENDER, chatMsgAttachment.gender);
                                remoteExtension.put("experUrl", chatMsgAttachment.experUrl);
                                customMsg.setRemoteExtension(remoteExtension);
                                customMsg.setChatRoomMessageExtension(extension);
                                // addMessagesImmediately publishes a RECEIVE_MSG RoomEvent on
                                // roomProcessor instead of using msgProcessor like addMessages.
                                customMsg.setFromAccount("" + chatMsgAttachment.uid);
                                get().addMessagesImmediately(customMsg);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 29:
                        switch (type) {
                            case 291:
                                // Only code 291 emits CHARM_VALUE; other codes in this group are
                                // ignored.
                                noticeCharmValue((UnifiedAttachment) attachment);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 30:
                        switch (type) {
                            case 301:
                                // Gift animations go out as a GIFT_SEND_ANIMATION event carrying
                                // the whole send attachment.
                                drawGiftAnimations((GiftSendAttachment) chatRoomMessage.getAttachment());
                                break;
                            case 302:
                                // Code 302 emits REFRESH_HAT_GIFT with the attachment.
                                noticeRefreshHatGift((RefreshHatGiftAttachment) chatRoomMessage.getAttachment());
                                break;
                            default:
                                break;
                        }
                        break;
                    case 31:
                        switch (type) {
                            case 311:
                                //房间公告
                                RoomNoticeAttachment noticeAttachment = (RoomNoticeAttachment) attachment;
                                if (noticeAttachment.msgList != null && noticeAttachment.msgList.size() > 0
                                        && noticeAttachment.msgList.get(0).text != null) {
                                    // Only the first msgList entry is used. A null text becomes
                                    // "", so an empty notice tip still replaces any earlier one.
                                    String text = noticeAttachment.msgList.get(0).text.text;
                                    if (TextUtils.isEmpty(text)) {
                                        text = "";
                                    }
                                    get().addRoomNoticeMessage(text);
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 34:
                        switch (type) {
                            case 341:
                                // Code 341 emits PLAY_CAR_EFFECT with the member-in attachment.
                                noticePlayCarEffect((MemberInAttachment) attachment);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 35:
                        switch (type) {
                            case 351:
                            case 352:
                                // Codes 351 and 352 share one path. noticeDecorationExpired builds
                                // the same 35/351 shape locally.
                                noticeUserInfoUpdate((UpdateUserAttachment) attachment);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 40:
                        switch (type) {
                            // Codes 401 and 402 both emit PK_ROOM_SWITCH; 403 and 404 emit the PK
                            // start and end events.
                            case 401:
                            case 402:
                                //PK房间信息更新
                                noticePkRoomSwitch((NobleAttachment) attachment);
                                break;
                            case 403:
                                //开始 PK 活动了
                                noticePkActivesStart((NobleAttachment) attachment);
                                break;
                            case 404:
                                //结束 PK 活动了
                                noticePkActivesEnd((NobleAttachment) attachment);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 38:
                        switch (type) {
                            case 381:
                            case 382:
                                //更改位置信息
                                MicPositionChangeAttachment micAttachment = (MicPositionChangeAttachment) attachment;
                                updateMicPosition(micAttachment.list, type, micAttachment.micPosition);
                                break;
                            // 383 replaces only the mic and lock state of one seat and leaves its
                            // occupant alone.
                            case 383:
                                //房间麦位列表 锁麦,禁麦
                                apiMicLockForbidUpdate((MicPositionChangeAttachment) attachment);
                                break;
                            case 384:
                                // A server-side kick acts only when it names the current user and
                                // the current room. Any second code not listed here is ignored.
                                RoomKickoutAttachment kickoutAttachment = (RoomKickoutAttachment) attachment;
                                if (kickoutAttachment.uid == CoreManager2.getCore(IAuthCore.class).getCurrentUid()) {
                                    if (AvRoomDataManager.get().mCurrentRoomInfo != null && AvRoomDataManager.get().mCurrentRoomInfo.getRoomId() == kickoutAttachment.roomId) {
                                        // This builds the same KICK_OUT_ROOM event as the SDK kick
                                        // observer, with a manager-kick reason and a null
                                        // extension. No quitUserRoom call is made on this path.
                                        noticeKickOutChatMember(new ChatRoomKickOutEvent("" + kickoutAttachment.roomId, ChatRoomKickOutEvent.ChatRoomKickOutReason.KICK_OUT_BY_MANAGER.getValue(), null), "" + kickoutAttachment.uid);
                                        AvRoomDataManager.get().release();
                                    }
                                }
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // As in dealChatMessage, IFaceCore gets the list only when a first-code 9 message was
        // seen.
        if (isMsgShow) {
            CoreManager2.getCore(IFaceCore.class).onReceiveChatRoomMessages(faceList);
        }
    }


    /**
     * Other type values are ignored; only 381 and 382 reach this method.
     */
    private void updateMicPosition(List<GetMicsResponse> list, int type, int micPosition) {
        switch (type) {
            case 381:
                apiUpMicroQueue(list, micPosition);
                break;
            case 382:
                apiDownMicroQueue(micPosition);
                break;
            default:
                break;
        }
    }

    /**
     * Empties one seat locally and emits DOWN_MIC with the former occupant's account. A missing
     * seat map, a missing seat or an empty seat returns without an event.
     */
    private void apiDownMicroQueue(int micPosition) {
        SparseArray<RoomQueueInfo> roomQueueInfoSparseArray = AvRoomDataManager.get().mMicQueueMemberMap;
        if (roomQueueInfoSparseArray == null) {
            return;
        }
        RoomQueueInfo roomQueueInfo = roomQueueInfoSparseArray.get(micPosition);
        if (roomQueueInfo == null || roomQueueInfo.mChatRoomMember == null) {
            return;
        }
        String account = roomQueueInfo.mChatRoomMember.getAccount();
        // When AvRoomDataManager.isOwner holds for the leaving account, the RTC role becomes 2 and
        // mIsNeedOpenMic becomes true.
        if (AvRoomDataManager.get().isOwner(account)) {
            RtcEngineManager.get().setRole(2);
            AvRoomDataManager.get().mIsNeedOpenMic = true;
        }
        // Only the occupant fields are cleared; the seat's RoomMicInfo, and so its lock and mute
        // state, stays.
        roomQueueInfo.mChatRoomMember = null;
        roomQueueInfo.userInfoBean = null;
        noticeDownMic(String.valueOf(micPosition), account);
    }

    /**
     * Seats the user that the full mic list places at micPosition. The user is removed from any
     * other seat first, and every other seated user gets setRemoteMute. If no list entry matches,
     * only the RTC role is set to 2. Example: user 555 sits at seat 1 and the list puts 555 at 3.
     * DOWN_MIC is emitted for seat 1 with an empty account, then UP_MIC for seat 3 with "555".
     */
    private void apiUpMicroQueue(final List<GetMicsResponse> list, int micPosition) {
        UserInfo userInfo = null;
        GetMicsResponse response = null;
        // The loop doesn't stop at a match, so with duplicate positions the last matching entry
        // wins.
        for (GetMicsResponse info : list) {
            if (info.position == micPosition) {
                userInfo = info.user;
                response = info;
            }
        }
        SparseArray<RoomQueueInfo> roomQueueInfoSparseArray = AvRoomDataManager.get().mMicQueueMemberMap;
        if (userInfo != null) {
            // Each seat holding the same user id is emptied, so a user ends up on at most one
            // seat.
            for (int i = 0; i < roomQueueInfoSparseArray.size(); i++) {
                int key = roomQueueInfoSparseArray.keyAt(i);
                RoomQueueInfo item = roomQueueInfoSparseArray.get(key);
                if (item.userInfoBean != null) {
                    if (item.userInfoBean.userId.equals(String.valueOf(userInfo.getUid()))) {
                        item.mChatRoomMember = null;
                        item.userInfoBean = null;
                        noticeDownMic(String.valueOf(key), "");
                    } else {
                        // Seated user ids must be numeric strings; Integer.parseInt throws
                        // otherwise.
                        if (!TextUtils.isEmpty(item.userInfoBean.userId)) {
                            RtcEngineManager.get().setRemoteMute(Integer.parseInt(item.userInfoBean.userId));
                        }
                    }
                }
            }
            // micPosition must exist in the seat map; the code dereferences the lookup without a
            // null check.
            RoomQueueInfo roomQueueInfo = roomQueueInfoSparseArray.get(micPosition);
            roomQueueInfo.mRoomMicInfo.setMicState(response.micState);
            roomQueueInfo.mRoomMicInfo.setPosState(response.posState);
            roomQueueInfo.mRoomMicInfo.setPosition(response.position);
            // A fresh MicUserInfoBean and ChatRoomMember are built from the server's UserInfo,
            // replacing whatever the seat held before.
            String account = "" + userInfo.getUid();
            MicUserInfoBean bean = new MicUserInfoBean();
            bean.userId = account;
            bean.nickName = userInfo.getNick();
            bean.avatar = userInfo.getAvatar();
            bean.gender = userInfo.getGender();
            bean.headwear = userInfo.realmGet$ornamentsUrl();
            bean.carUrl = userInfo.realmGet$driverUrl();
            roomQueueInfo.userInfoBean = bean;
            ChatRoomMember roomMember = new ChatRoomMember();
            roomMember.setAccount(account);
            roomMember.setNick(userInfo.getNick());
            roomQueueInfo.mChatRoomMember = roomMember;
            // setRemoteMute is applied to the newly seated user as well, the same as to every
            // other occupied seat.
            RtcEngineManager.get().setRemoteMute(Integer.parseInt(roomQueueInfo.userInfoBean.userId));
            if (AvRoomDataManager.get().isOwner(userInfo.getUid())) {
                // For the isOwner user on an unmuted seat, the role becomes 1. The first time
                // mIsNeedOpenMic is false, the local mic is also muted and the flag set, so this
                // happens once until the flag is reset. A muted seat gives role 2.
                if (!roomQueueInfo.mRoomMicInfo.isMicMute()) {
                    RtcEngineManager.get().setRole(1);
                    if (!AvRoomDataManager.get().mIsNeedOpenMic) {
                        RtcEngineManager.get().setMute(true);
                        AvRoomDataManager.get().mIsNeedOpenMic = true;
                    }
                } else {
                    RtcEngineManager.get().setRole(2);
                }
            }
            noticeUpMic(micPosition, roomQueueInfo.userInfoBean.userId);
        } else {
            // No entry matched micPosition, so nobody is seated and the role becomes 2.
            RtcEngineManager.get().setRole(2);
        }
    }

    /**
     * 房间麦位列表 锁麦,禁麦
     */
    private void apiMicLockForbidUpdate(MicPositionChangeAttachment micAttachment) {
        // A null attachment, or a list without an entry at micPosition, leaves the seat map
        // unchanged.
        if (null == micAttachment) {
            return;
        }
        List<GetMicsResponse> list = micAttachment.list;
        RoomMicInfo roomMicInfo = null;
        // Unlike apiUpMicroQueue, the loop stops at the first matching entry.
        for (GetMicsResponse info : list) {
            if (info.position != micAttachment.micPosition) {
                continue;
            }
            roomMicInfo = new RoomMicInfo();
            roomMicInfo.setPosition(info.position);
            roomMicInfo.setPosState(info.posState);
            roomMicInfo.setMicState(info.micState);
            break;
        }
        if (null == roomMicInfo) {
            return;
        }

        // Seats missing from the map are skipped without an event.
        RoomQueueInfo queueInfo = AvRoomDataManager.get().mMicQueueMemberMap.get(roomMicInfo.getPosition());
        if (null != queueInfo) {
            queueInfo.mRoomMicInfo = roomMicInfo;
            // An occupied seat held by the isOwner user switches the RTC role: muted gives 2,
            // unmuted gives 1.
            if (queueInfo.mChatRoomMember != null && AvRoomDataManager.get().isOwner(queueInfo.mChatRoomMember.getAccount())) {
                RtcEngineManager.get().setRole(queueInfo.mRoomMicInfo.isMicMute() ?
                        2 : 1);
            }
            // The event position is 1-based here, while noticeUpMic and noticeDownMic get raw seat
            // keys. Example: seat 0 emits MIC_POS_STATE_CHANGE with position 1.
            noticeMicPosStateChange(roomMicInfo.getPosition() + 1, queueInfo);
        }
    }

    /**
     * Gift animation events carry the send attachment unchanged.
     */
    private void drawGiftAnimations(GiftSendAttachment giftSendAttachment) {
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(RoomEvent.GIFT_SEND_ANIMATION).
                setGiftSendInfo(giftSendAttachment));
    }

    /**
     * Subscribers get the hat-gift refresh attachment as a custom attachment.
     */
    private void noticeRefreshHatGift(RefreshHatGiftAttachment attachment) {
        getChatRoomEventObservable().onNext(new
                RoomEvent().setEvent(RoomEvent.REFRESH_HAT_GIFT).setCustomAttachment(attachment));
    }

    /*****************************聊天室成员变化***************************************/

    private void chatRoomMemberIn(final String targetAccount) {
        // Fetches the entering member by account asynchronously, since the notification carries
        // only the account.
        List<String> accounts = new ArrayList<>(1);
        accounts.add(targetAccount);
        fetchRoomMembersByIds(accounts).subscribe(new BiConsumer<List<ChatRoomMember>, Throwable>() {
            @Override
            public void accept(List<ChatRoomMember> members, Throwable throwable) throws
                    Exception {
                // On failure the list argument is null and the throwable is not inspected, so a
                // failed fetch adds nothing and emits no event.
                if (ListUtils.isEmpty(members)) {
                    return;
                }
                ChatRoomMember member = members.get(0);
                // The member is appended without a duplicate check, so repeated entry
                // notifications can add the same account twice.
                AvRoomDataManager.get().mRoomAllMemberList.add(member);
                //如果这个用户是管理员
                if (member.getMemberType() == MemberType.ADMIN) {
                    // Admins are also added to the admin list before ROOM_MEMBER_IN goes out.
                    addManagerMember(member);
                }
                noticeRoomMemberChange(true, targetAccount);
            }
        });
    }


    /**
     * 聊天室成员退出
     */
    private void chatRoomMemberExit(String targetAccount) {
        // ROOM_MEMBER_EXIT is emitted first, even when no current room is set; the cleanup below
        // needs a room.
        noticeRoomMemberChange(false, targetAccount);
        // targetAccount must parse as a long for the on-mic check below.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }

        //如果在麦上
        if (AvRoomDataManager.get().isOnMic(Long.valueOf(targetAccount))) {
            get().downMicroPhoneBySdk(AvRoomDataManager.get().getMicPosition(Long.valueOf(targetAccount)), null);
            // downMicroPhoneBySdk is called with a null callback, so the SDK result is not
            // awaited. The local seat is cleared right away instead.
            SparseArray<RoomQueueInfo> roomQueueInfoSparseArray = AvRoomDataManager.get().mMicQueueMemberMap;
            int maxCount = roomQueueInfoSparseArray.size();
            // Only the first seat held by the leaving account is cleared; the loop breaks after
            // emitting DOWN_MIC.
            for (int i = 0; i < maxCount; ++i) {
                RoomQueueInfo roomQueueInfo = roomQueueInfoSparseArray.valueAt(i);
                if (roomQueueInfo.mChatRoomMember != null) {
                    if (Objects.equals(roomQueueInfo.mChatRoomMember.getAccount(), targetAccount)) {
                        roomQueueInfo.mChatRoomMember = null;
                        roomQueueInfo.userInfoBean = null;
                        noticeDownMic(String.valueOf(roomQueueInfoSparseArray.keyAt(i)), targetAccount);
                        break;
                    }
                }
            }
        }
        // Every entry for the account is removed from the member list. If any of them was an
        // admin, the last match is removed from the admin list.
        boolean isUpdate = false;
        ChatRoomMember updateMember = null;
        // A ListIterator is used so entries can be removed while iterating.
        ListIterator<ChatRoomMember> listIterator = AvRoomDataManager.get().mRoomAllMemberList.listIterator();
        while (listIterator.hasNext()) {
            ChatRoomMember member = listIterator.next();
            if (Objects.equals(member.getAccount(), targetAccount)) {
                if (member.getMemberType() == MemberType.ADMIN) {
                    isUpdate = true;
                }
                updateMember = member;
                listIterator.remove();
            }
        }
        if (isUpdate) {
            removeManagerMember(updateMember);
        }
    }

    /**
     * 队列信息
     */
    private void roomQueueMicUpdate(Map<String, Object> extension, com.google.gson.Gson gson) {
        // Decodes the seat state from the "micInfo" JSON string. A missing or empty value, or an
        // unknown position, changes nothing.
        String micInfo = (String) extension.get("micInfo");
        if (!TextUtils.isEmpty(micInfo)) {
            RoomMicInfo roomMicInfo = gson.fromJson(micInfo, RoomMicInfo.class);
            if (roomMicInfo != null) {
                RoomQueueInfo roomQueueInfo = AvRoomDataManager.get().mMicQueueMemberMap.get(roomMicInfo.getPosition());
                if (null != roomQueueInfo) {
                    // The whole RoomMicInfo of the seat is replaced. The RTC role rule and the
                    // 1-based event match apiMicLockForbidUpdate.
                    roomQueueInfo.mRoomMicInfo = roomMicInfo;
                    if (roomQueueInfo.mChatRoomMember != null && AvRoomDataManager.get().isOwner(roomQueueInfo.mChatRoomMember.getAccount())) {
                        RtcEngineManager.get().setRole(roomQueueInfo.mRoomMicInfo.isMicMute() ?
                                2 : 1);
                    }
                    noticeMicPosStateChange(roomMicInfo.getPosition() + 1, roomQueueInfo);
                }
            }
        }
    }

    /**
     * Handles room info updates pushed as SDK notifications. Attachments without an extension are
     * ignored.
     */
    private void chatRoomInfoUpdate(ChatRoomMessage msg) {
        ChatRoomNotificationAttachment attachment = (ChatRoomNotificationAttachment) msg.getAttachment();
        Map<String, Object> extension = attachment.getExtension();
        if (extension == null) {
            return;
        }
        // A new Gson instance is made per message and shared by both branches.
        com.google.gson.Gson gson = new com.google.gson.Gson();
        //type 1 是 房间信息   2 是队列信息
        int type = (Integer) extension.get("type");
        // extension must hold an integer "type"; unboxing a missing value throws. Values other
        // than 1 and 2 are ignored.
        if (type == 2) {
            roomQueueMicUpdate(extension, gson);
        } else if (type == 1) {
            roomInfoUpdate(extension, gson);
        }
    }

    /**
     * Replaces the current room info wholesale from the "roomInfo" JSON, then emits
     * ROOM_INFO_UPDATE.
     */
    private void roomInfoUpdate(Map<String, Object> extension, com.google.gson.Gson gson) {
        String roomInfoString = (String) extension.get("roomInfo");
        if (!TextUtils.isEmpty(roomInfoString)) {
            RoomInfo roomInfo = gson.fromJson(roomInfoString, RoomInfo.class);
            if (roomInfo != null) {
                // mIsNeedGiftEffect is copied from the new info so the gift-effect flag follows
                // the room's setting.
                AvRoomDataManager.get().mCurrentRoomInfo = roomInfo;
                AvRoomDataManager.get().mIsNeedGiftEffect = AvRoomDataManager.get().mCurrentRoomInfo.isHasAnimationEffect();
                noticeRoomInfoUpdate(roomInfo);
            }
        }
    }

    /***************************************聊天室的相关操作*************************************/
    //房间公告标记
    public static final String ROOM_NOTICE_SHOW_TYPE = "room_notice_show_type";

    /**
     * 进入房间
     */
    public void joinAvRoom() {
        // The ENTER_ROOM event fires before the null check, so it goes out even with no current
        // room.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        noticeEnterMessages();
        if (roomInfo != null) {
            long currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
            // Only the room's owner uid starts the first timer. Both timers use the same event id
            // with different labels.
            if (roomInfo.getUid() == currentUid) {
                //开播计时
                StatisticManager.Instance().onEventStart(BasicConfig.INSTANCE.getAppContext(),
                        StatisticsProtocol.Event.EVENT_OPENROOM, "开房");
            }
        }
        StatisticManager.Instance().onEventStart(BasicConfig.INSTANCE.getAppContext(),
                StatisticsProtocol.Event.EVENT_OPENROOM, "进入房间");
        // 有特效的不发自定义通知
        if (AvRoomDataManager.get().mCurrentRoomInfo == null || AvRoomDataManager.get().mCurrentRoomInfo.isHasAnimationEffect()) {
            // Rooms with animation effects, or no current room at all, get no local room-info
            // message.
            return;
        }
        // A local 20/201 room-info message is added to the cache only; it is never sent. Its first
        // code 20 is in the cached set.
        RoomInfoAttachment attachment = new RoomInfoAttachment(20, 201);
        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomCustomMessage("" +
                AvRoomDataManager.get().mCurrentRoomInfo.roomId, attachment);
        // addMessages seeds the welcome tip first if the cache is empty.
        IMNetEaseManager.get().addMessages(message);
    }

    /**
     * Builds the welcome tip shown at the top of the chat cache.
     */
    private ChatRoomMessage getFirstMessageContent() {
        //温馨提示
        String showNotice = "封面、背景及内容含低俗、引导、暴露等都会被屏蔽处理，泄露用户隐私、导流第三方平台、欺诈用户等将被封号处理。请珍惜自己的房间哦！";
        // The comparator in sortMessages spots this tip by the same literal text, so the two
        // strings must stay identical.
        ChatRoomMessage welcomeMsg = ChatRoomMessageBuilder.createTipMessage(showNotice);
        welcomeMsg.setContent(showNotice);
        return welcomeMsg;
    }

    //房间公告
    private ChatRoomMessage getRoomNoticeMessageContent(String noticeText) {
        // The notice tip is marked through its local extension, which is not sent anywhere.
        // addRoomNoticeMessage and sortMessages find it by that mark.
        ChatRoomMessage tip = ChatRoomMessageBuilder.createTipMessage(noticeText);
        tip.setContent(noticeText);
        Map<String, Object> localExt = new HashMap<>();
        // The constant is both key and value, so the checks compare the stored value against the
        // constant itself.
        localExt.put(ROOM_NOTICE_SHOW_TYPE, ROOM_NOTICE_SHOW_TYPE);
        tip.setLocalExtension(localExt);
        return tip;
    }

    /**
     * Returns true for messages that should not enter the cache: null ones, and queue messages
     * with second code 82, 181 or 182 whose target nick is the empty string.
     */
    private boolean checkNoNeedMsg(ChatRoomMessage msg) {
        if (msg == null) {
            return true;
        }
        if (msg.getMsgType() == MsgTypeEnum.custom) {
            // Custom messages here must carry a CustomAttachment. Those three codes must use
            // RoomQueueMsgAttachment, because of the cast below.
            CustomAttachment attachment = (CustomAttachment) msg.getAttachment();
            if ((attachment.getSecond() == 82
                    || attachment.getSecond() == 181
                    || attachment.getSecond() == 182)
                    && Objects.equals("", ((RoomQueueMsgAttachment) attachment).targetNick)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 添加本地消息
     *
     * @param message
     */
    public void addMessagesImmediately(ChatRoomMessage message) {
        // Works like addMessages but is not synchronized and publishes on roomProcessor as
        // RECEIVE_MSG. The welcome tip is seeded first whenever the list is empty.
        if (messages.size() == 0) {
            ChatRoomMessage welcomeMsg = getFirstMessageContent();
            messages.add(welcomeMsg);
            noticeReceiverMessageImmediately(welcomeMsg);
        }
        //这里保存所有的聊天室消息
        if (messages.size() > 500) {
            // The cap check runs before the add, and even when the message is then rejected.
            // Example: at size 501 one entry is dropped and one added, so the list holds at most
            // 501.
            messages.remove(0);
        }
        // The null check comes after the welcome and cap steps, so a null message can still seed
        // the welcome tip or drop the oldest entry.
        if (message == null || checkNoNeedMsg(message)) {
            return;
        }
        // Each add re-sorts the whole list, so the cost grows with list size on every message.
        messages.add(message);
        sortMessages(messages);
        // Subscribers get only the new message; they re-read messages for the sorted order.
        noticeReceiverMessageImmediately(message);
    }

    /**
     * 添加消息到本地缓存
     *
     * @param message 消息内容
     */
    public synchronized void addMessages(ChatRoomMessage message) {
        // Synchronized on this instance, unlike addMessagesImmediately. Messages go out on
        // msgProcessor, which getChatRoomMsgFlowable exposes.
        if (messages.size() == 0) {
            ChatRoomMessage welcomeMsg = getFirstMessageContent();
            messages.add(welcomeMsg);
            noticeReceiverMessage(welcomeMsg);
        }
        //这里保存所有的聊天室消息
        if (messages.size() > 500) {
            messages.remove(0);
        }
        if (message == null || checkNoNeedMsg(message)) {
            return;
        }
        messages.add(message);
        sortMessages(messages);
        // The welcome tip, when just seeded, is emitted before this message, so subscribers see
        // the tip first.
        noticeReceiverMessage(message);
    }

    /**
     * 添加房间公告到本地缓存
     *
     * @param noticeText 公告内容
     */
    public synchronized void addRoomNoticeMessage(String noticeText) {
        // With more than one entry, every earlier notice tip is removed, so at most one notice is
        // cached.
        if (messages.size() > 1) {
            List<ChatRoomMessage> removeList = new ArrayList<>();
            for (ChatRoomMessage chatRoomMessage : messages) {
                if (chatRoomMessage.getMsgType() == MsgTypeEnum.tip && chatRoomMessage.getLocalExtension() != null &&
                        ROOM_NOTICE_SHOW_TYPE.equals(chatRoomMessage.getLocalExtension().get(ROOM_NOTICE_SHOW_TYPE))) {
                    removeList.add(chatRoomMessage);
                }
            }
            // removeAll on a copy-on-write list removes them in one write.
            messages.removeAll(removeList);
        }

        // This reseeds the welcome tip if the cache was empty, so index 1 below is always valid.
        if (messages.size() == 0) {
            ChatRoomMessage welcomeMsg = getFirstMessageContent();
            messages.add(welcomeMsg);
            noticeReceiverMessage(welcomeMsg);
        }
        ChatRoomMessage welcomeMsg = getRoomNoticeMessageContent(noticeText);
        // The notice goes at index 1, right after the welcome tip, and is not re-sorted until the
        // next add.
        messages.add(1, welcomeMsg);
        noticeReceiverMessage(welcomeMsg);
    }


    /**
     * 整理本地缓存的消息
     *
     * @param messages 本地缓存的消息
     */
    private synchronized void sortMessages(CopyOnWriteArrayList<ChatRoomMessage> messages) {
        // An empty list needs no sorting and returns at once.
        if (messages.size() == 0) {
            return;
        }
        // Sorting happens on a copy. Any exception from the sort is caught before clear(), so
        // messages is left as it was.
        try {
            List<ChatRoomMessage> tempList = new ArrayList<>(messages);
            // Only the sign of the result matters. The welcome tip as o2 gives 0, and a notice tip
            // as o2 gives 1, placing o1 after the notice. Other pairs compare by time. Example: o1
            // at 100 and o2 at 50 give 50, mapped to 2, so o1 sorts after o2.
            Collections.sort(tempList, (ChatRoomMessage o1, ChatRoomMessage o2) -> {
                //欢迎语
                if (Objects.equals(o2.getContent(),
                        "封面、背景及内容含低俗、引导、暴露等都会被屏蔽处理，泄露用户隐私、导流第三方平台、欺诈用户等将被封号处理。请珍惜自己的房间哦！")) {
                    return 0;
                }
                //其次显示房间通知
                if (o2.getLocalExtension() != null &&
                        ROOM_NOTICE_SHOW_TYPE.equals(o2.getLocalExtension().get(ROOM_NOTICE_SHOW_TYPE))) {
                    return 1;
                }
                long timeTag = o1.getTime() - o2.getTime();//时间戳差值
                if (timeTag == 0) {
                    return 0;
                } else {
                    return timeTag < 0 ? -1 : 2;//注意：这里必须搞成比0大的数
                }
            });
            // clear and addAll are two separate copy-on-write writes. A reader between them sees
            // an empty list.
            messages.clear();
            messages.addAll(tempList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***************************************获取事件监听*************************************************/


    public Observable<ChatRoomMessage> getChatRoomMsgFlowable() {
        // The PublishSubject becomes a BUFFER Flowable and then an Observable delivered on the
        // main thread. Subscribers only get messages emitted after they subscribe.
        return getChatRoomMsgPublisher().toFlowable(BackpressureStrategy.BUFFER).toObservable().subscribeOn(Schedulers
                .computation()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Double-checked locking on the class object. The volatile field makes the fully built subject
     * visible to other threads.
     */
    private PublishSubject<ChatRoomMessage> getChatRoomMsgPublisher() {
        if (msgProcessor == null) {
            synchronized (IMNetEaseManager.class) {
                if (msgProcessor == null) {
                    msgProcessor = PublishSubject.create();
                    // The subject itself is returned. Direct onNext callers deliver on their own
                    // thread; only getChatRoomMsgFlowable moves delivery to the main thread.
                    msgProcessor.subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());
                }
            }
        }
        return msgProcessor;
    }

    /**
     * Lazily created like the other processors and guarded by the same class lock.
     */
    public PublishProcessor<RelationShipEvent> getRelationShipEventObservable() {
        if (relationShipProcessor == null) {
            synchronized (IMNetEaseManager.class) {
                if (relationShipProcessor == null) {
                    relationShipProcessor = PublishProcessor.create();
                    relationShipProcessor.subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread());
                }
            }
        }
        return relationShipProcessor;
    }

    /**
     * All notice methods emit here. PublishProcessor delivers onNext on the caller's thread and
     * only to current subscribers. A subscriber with no outstanding request gets
     * MissingBackpressureException instead of the item.
     */
    public PublishProcessor<RoomEvent> getChatRoomEventObservable() {
        if (roomProcessor == null) {
            synchronized (IMNetEaseManager.class) {
                if (roomProcessor == null) {
                    roomProcessor = PublishProcessor.create();
                    roomProcessor.subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());
                }
            }
        }
        return roomProcessor;
    }

    /**
     * Empties the chat cache; the next add seeds the welcome tip again. Cached seat snapshots and
     * processors are untouched.
     */
    public void clear() {
        messages.clear();
        Logger.t(TAG).e("清除房间消息....");
    }

    /*****************************************聊天室内部操作*********************************************/

    /**
     * 发送tipMsg
     *
     * @param targetUid
     * @param queueSubType{@link RoomTipAttachment}
     */
    public Single<ChatRoomMessage> sendTipMsg(long targetUid, int queueSubType) {
        // The target and current users must both be in the user cache, and a current room must
        // exist. Otherwise the Single fails at once without any SDK call.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        UserInfo targetInfo = CoreManager2.getCore(IUserCore.class).getCacheUserInfoByUid(targetUid);
        long currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        UserInfo currentUser = CoreManager2.getCore(IUserCore.class).getCacheUserInfoByUid(currentUid);
        if (roomInfo != null && targetInfo != null && currentUser != null) {
            // First code 2 is in the set that receivers cache for display, and queueSubType
            // becomes the second code.
            RoomTipAttachment roomTipAttachment = new RoomTipAttachment(2,
                    queueSubType);
            roomTipAttachment.setUid(currentUid);
            roomTipAttachment.setNick(currentUser.getNick());
            roomTipAttachment.setTargetUid(targetUid);
            roomTipAttachment.setTargetNick(targetInfo.getNick());
            ChatRoomMessage roomMessage = ChatRoomMessageBuilder.
                    createChatRoomCustomMessage("" + roomInfo.getRoomId(), roomTipAttachment);

            // The message goes through sendChatRoomMessage, which attaches member extensions
            // before sending.
            return sendChatRoomMessage(roomMessage, false);
        }
        return Single.error(new Exception("roomInfo or userInfo or myUserInfo is null !"));
    }

    /**
     * 发送文字消息
     *
     * @param message 消息内容
     */
    public Single<ChatRoomMessage> sendTextMsg(long roomId, String message) {
        // Null, empty or whitespace-only text fails with ErrorThrowable before any message is
        // built.
        if (TextUtils.isEmpty(message) || TextUtils.isEmpty(message.trim())) {
            return Single.error(new ErrorThrowable("message == null !!!"));
        }
        // The room id comes from the caller, not from AvRoomDataManager, so a text can target any
        // room id.
        ChatRoomMessage roomMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(String.valueOf(roomId),
                message);
        return sendChatRoomMessage(roomMessage, false);
    }

    /**
     * 获取聊天室成员信息
     *
     * @param accounts 成员ID数组
     */
    public Single<List<ChatRoomMember>> fetchRoomMembersByIds(final List<String> accounts) {
        // The checks run at subscription time, so a room that becomes current after the call still
        // counts. No room, or an empty account list, fails with IllegalArgumentException.
        return Single.create((SingleOnSubscribe<List<ChatRoomMember>>) emitter -> {
            RoomInfo currentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
            if (currentRoomInfo == null || ListUtils.isEmpty(accounts)) {
                emitter.onError(new IllegalArgumentException("RoomInfo is null or accounts is null"));
                return;
            }
            // The SDK callback maps a failure code to an Exception that carries the code, and
            // passes SDK exceptions through unchanged.
            NIMChatRoomSDK.getChatRoomService()
                    .fetchRoomMembersByIds(String.valueOf(currentRoomInfo.getRoomId()), accounts)
                    .setCallback(new RequestCallback<List<ChatRoomMember>>() {
                        @Override
                        public void onSuccess(List<ChatRoomMember> members) {
                            emitter.onSuccess(members);
                        }

                        @Override
                        public void onFailed(int code) {
                            emitter.onError(new Exception("错误码: " + code));
                        }

                        @Override
                        public void onException(Throwable exception) {
                            emitter.onError(exception);
                        }
                    });
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());
    }

    /*************************************聊天室管理员操作****************************************/

    /**
     * 管理员列表--添加管理员
     */
    private void addManagerMember(ChatRoomMember member) {
        // Adding to the admin list is delegated wholly to AvRoomDataManager.addAdminMember.
        AvRoomDataManager.get().addAdminMember(member);
    }

    /**
     * 添加管理员到管理列表中
     *
     * @param account 要添加的管理员的IM号
     */
    private void addManagerMember(String account) {
        // The member is fetched first because only the account is known. The admin list,
        // mOwnerMember and ROOM_MANAGER_ADD then update in that order.
        List<String> accounts = new ArrayList<>(1);
        accounts.add(account);
        fetchRoomMembersByIds(accounts).subscribe(new BiConsumer<List<ChatRoomMember>, Throwable>() {
            @Override
            public void accept(List<ChatRoomMember> members, Throwable throwable) throws Exception {
                // On a failed fetch the list is null and nothing changes, not even the event.
                if (ListUtils.isEmpty(members)) {
                    return;
                }
                ChatRoomMember member = members.get(0);
                addManagerMember(member);
                // When AvRoomDataManager.isOwner holds for this account, mOwnerMember is refreshed
                // with the new member object.
                if (AvRoomDataManager.get().isOwner(member.getAccount())) {
                    AvRoomDataManager.get().mOwnerMember = member;
                }
                noticeManagerChange(true, account);
            }
        });
    }

    /**
     * 管理员列表--删除管理员
     *
     * @param account
     */
    private void removeManagerMember(String account) {
        // An empty account returns without fetching anything.
        if (TextUtils.isEmpty(account)) {
            return;
        }
        List<String> accounts = new ArrayList<>(1);
        accounts.add(account);
        fetchRoomMembersByIds(accounts).subscribe(new BiConsumer<List<ChatRoomMember>, Throwable>() {
            @Override
            public void accept(List<ChatRoomMember> members, Throwable throwable) throws Exception {
                if (ListUtils.isEmpty(members)) {
                    return;
                }
                ChatRoomMember member = members.get(0);
                // mOwnerMember is refreshed before removal, mirroring the add path.
                // ROOM_MANAGER_REMOVE goes out last.
                if (AvRoomDataManager.get().isOwner(member.getAccount())) {
                    AvRoomDataManager.get().mOwnerMember = member;
                }
                removeManagerMember(member);
                noticeManagerChange(false, account);
            }
        });
    }

    /**
     * 管理员列表--删除管理员
     *
     * @param member 管理员成员
     */
    private void removeManagerMember(ChatRoomMember member) {
        // A null member is ignored; removal goes by account in AvRoomDataManager.
        if (member == null) {
            return;
        }
        String account = member.getAccount();
        AvRoomDataManager.get().removeManagerMember(account);
    }

    /**
     * 设置管理员操作
     *
     * @param roomId
     * @param account
     * @param mark
     * @param callBack
     */
    public void markManagerListBySdk(String roomId, String account, boolean mark, final ApiCallback<ChatRoomMember> callBack) {
        // Marks or unmarks a room manager through the SDK. The caller's callback runs before the
        // local admin list is updated.
        NIMClient.getService(ChatRoomService.class).markChatRoomManager(mark, new MemberOption(roomId, account))
                .setCallback(new RequestCallback<ChatRoomMember>() {
                    @Override
                    public void onSuccess(ChatRoomMember chatRoomMember) {
                        if (callBack != null) {
                            callBack.onSuccess(chatRoomMember);
                        }
                        // mark chooses add or remove for the member object that the SDK returns.
                        if (mark) {
                            addManagerMember(chatRoomMember);
                        } else {
                            removeManagerMember(chatRoomMember);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        // Both failure paths show a toast. onFailed passes the SDK code with an
                        // empty message; onException passes -1 with the exception text.
                        ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "操作失败，请重试");
                        if (callBack != null) {
                            callBack.onFail(code, "");
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "操作失败，请重试");
                        if (callBack != null) {
                            callBack.onFail(-1, exception.getMessage());
                        }
                    }
                });
    }

    /**
     * 设置为管理员
     */
    public void setRoomManager(long roomId, final String account) {
        // Server-side manager grant. On success the member is fetched from the SDK and added
        // locally; failure only shows a toast.
        ApiManage.setRoomManager(roomId, account, new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                addManagerMember(account);
            }

            @Override
            public void onFail(int code, String error) {
                ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "操作失败，请重试");
            }
        });
    }

    /**
     * 移除管理员权限
     */
    public void removeRoomManager(long roomId, final String account) {
        // Server-side revoke that also sends the current uid. On success the account is removed
        // through the fetch-based path.
        ApiManage.removeRoomManager(roomId, account, CoreManager2.getCore(IAuthCore.class).getCurrentUid(), new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                removeManagerMember(account);
            }

            @Override
            public void onFail(int code, String error) {
                ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "操作失败，请重试");
            }
        });
    }

    /*****************************************聊天室麦操作*******************************************/

    /**
     * 下麦
     *
     * @param position 麦位
     * @param callBack 回调
     */
    public void downMicroPhoneBySdk(int position, final ApiCallback<String> callBack) {
        // Pops the queue entry keyed by the seat position. With no current room it returns without
        // calling callBack at all.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }
        // Every SDK outcome is turned into a fixed message. A failure code becomes -1, so the real
        // code is lost to the caller.
        NIMChatRoomSDK.getChatRoomService()
                .pollQueue(String.valueOf(roomInfo.getRoomId()), String.valueOf(position))
                .setCallback(new RequestCallback<Entry<String, String>>() {
                    @Override
                    public void onSuccess(Entry<String, String> entry) {
                        if (callBack != null) {
                            callBack.onSuccess("下麦成功");
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        if (callBack != null) {
                            callBack.onFail(-1, "下麦失败");
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        if (callBack != null) {
                            callBack.onFail(-1, "下麦异常:" + exception.getMessage());
                        }
                    }
                });
    }


    /*****************************************聊天室踢人操作***************************************************/

    /**
     * 踢人出房间
     */
    public Single<String> kickMemberFromRoomBySdk(final long roomId, final long targetUid, Map<String, Object> extension) {
        // The kick runs as a blocking SDK request on the io scheduler. Only code 200 counts as
        // success, and 404 gets its own message.
        return Single.create((SingleOnSubscribe<String>) emitter -> {
            RequestResult result = NIMClient.syncRequest(NIMChatRoomSDK.getChatRoomService()
                    .kickMember(String.valueOf(roomId), String.valueOf(targetUid), extension));
            if (result.exception != null) {
                emitter.onError(result.exception);
            } else if (result.code != 200) {
                if (result.code == 404) {
                    //404 = 已经不在房间
                    emitter.onError(new Exception("该用户已不在房间"));
                } else {
                    emitter.onError(new Exception("错误码: " + result.code));
                }
            } else {
                emitter.onSuccess("踢人出房间回调成功");
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 踢人，更新用户队列状态
     */
    public Single<ChatRoomMessage> kickMemberFromRoomBySdk(long roomId, long targetUid, String targetNick) {
        // Announces a kick with a 18/181 custom message. It does not remove the member through the
        // SDK; that is the other overload's job.
        RoomQueueMsgAttachment roomQueueMessage = new RoomQueueMsgAttachment(18, 181);
        roomQueueMessage.uid = String.valueOf(targetUid);
        roomQueueMessage.handleUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        roomQueueMessage.targetNick = targetNick;
        // A cached login user must exist; the nick is read without a null check.
        roomQueueMessage.handleNick = CoreManager2.getCore(IUserCore.class).getCacheLoginUserInfo().getNick();
        // checkNoNeedMsg drops 181 messages whose targetNick is "", so an empty nick keeps this
        // message out of local caches.
        ChatRoomMessage queueMessage = ChatRoomMessageBuilder.createChatRoomCustomMessage(String.valueOf(roomId), roomQueueMessage);
        return sendChatRoomMessage(queueMessage, false);
    }

    /*************************************聊天室更改模式相关操作****************************************/

    /**
     * 设置房间音效类型
     */
    public Single<ChatRoomMessage> updateAudiouality(long roomId) {
        // Sends the current room info as a 20/202 message. The info is read now, when the Single
        // is built.
        RoomInfoAttachment attachment = new RoomInfoAttachment(20, 202);
        // A null current room still sends the message, with a null roomInfo field.
        attachment.roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        ChatRoomMessage queueChatRoomMessage = ChatRoomMessageBuilder.createChatRoomCustomMessage("" + roomId, attachment);
        return sendChatRoomMessage(queueChatRoomMessage, false);
    }

    /**
     * 设置开启礼物特效
     */
    public Single<ChatRoomMessage> updateGiftEffect(long roomId) {
        // The same shape as updateAudiouality but with second code 201, which joinAvRoom also uses
        // for its local copy.
        RoomInfoAttachment specialGiftAttachment = new RoomInfoAttachment(20, 201);
        specialGiftAttachment.roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        ChatRoomMessage specialGiftChatRoomMessage = ChatRoomMessageBuilder.createChatRoomCustomMessage("" + roomId,
                specialGiftAttachment);
        return sendChatRoomMessage(specialGiftChatRoomMessage, false);
    }

    /**
     * 更新队列信息
     *
     * @param roomId
     * @param position
     * @param queueInfo
     */
    public Single<Boolean> updateQueueEx(long roomId, int position, String queueInfo) {
        // A blocking SDK queue update on the io scheduler. Any code other than 200 becomes an
        // Exception carrying the code.
        return Single.create((SingleOnSubscribe<Boolean>) emitter -> {
            // position is sent as the queue key string, and queueInfo is stored as given; the last
            // argument passed to the SDK is true.
            RequestResult result = NIMClient.syncRequest(NIMChatRoomSDK.getChatRoomService()
                    .updateQueueEx(String.valueOf(roomId), String.valueOf(position), queueInfo, true));
            if (result.exception != null) {
                emitter.onError(result.exception);
            } else if (result.code != 200) {
                emitter.onError(new Exception("错误码: " + result.code));
            } else {
                emitter.onSuccess(true);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 上麦发送自定义消息，通知给对方去更新队列信息
     *
     * @param uid      user id
     * @param position mic position
     */
    public Single<ChatRoomMessage> inviteMicroPhoneBySdk(final long uid, final int position) {
        // The room is read once at call time and fails at once with "50012" when absent. The
        // lambda below keeps using this captured room.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return Single.error(new ErrorThrowable("50012"));
        }
        // The 8/81 invite message is built only on subscription. Receivers act on it only when its
        // uid is their own.
        Single<ChatRoomMessage> roomMessageFlowable = Single.create(new SingleOnSubscribe<ChatRoomMessage>() {
            @Override
            public void subscribe(SingleEmitter<ChatRoomMessage> emitter) throws Exception {
                RoomQueueMsgAttachment roomQueueMessage = new RoomQueueMsgAttachment(8, 81);
                roomQueueMessage.uid = String.valueOf(uid);
                roomQueueMessage.micPosition = position;
                ChatRoomMessage queueMessage = ChatRoomMessageBuilder.
                        createChatRoomCustomMessage(String.valueOf(roomInfo.getRoomId()), roomQueueMessage);
                emitter.onSuccess(queueMessage);
            }
        });
        // An invite is sent when the target isn't on mic, or the current user is room owner or
        // admin, and position isn't Integer.MIN_VALUE. A filtered-out invite makes toSingle() fail
        // with NoSuchElementException.
        Single<ChatRoomMessage> flowable = roomMessageFlowable.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).filter(new Predicate<ChatRoomMessage>() {
            @Override
            public boolean test(ChatRoomMessage chatRoomMessage) throws Exception {
                return (!AvRoomDataManager.get().isOnMic(uid) || AvRoomDataManager.get().isRoomOwner() || AvRoomDataManager.get().isRoomAdmin()) && position != Integer.MIN_VALUE;
            }
        }).toSingle().flatMap(new io.reactivex.functions.Function<ChatRoomMessage, SingleSource<? extends ChatRoomMessage>>() {
            @Override
            public SingleSource<? extends ChatRoomMessage> apply(ChatRoomMessage msg) throws Exception {
                // Passing messages are sent through sendChatRoomMessage with false as the second
                // argument.
                return sendChatRoomMessage(msg, false);
            }
        });
        return flowable;
    }

    /**
     * 直接发送ChatRoomMessage
     */
    public Single<ChatRoomMessage> sendChatRoomMessage(final ChatRoomMessage msg, final
    boolean rigisterContinue) {
        // A null message throws right away, before any Single exists, unlike the other failures
        // here, which arrive as Single errors.
        if (msg == null) {
            throw new IllegalArgumentException("ChatRoomMessage can't be null!");
        }
        // Two lists shared by the whole chain: members that already have an extension, and
        // accounts whose extension must be fetched. They are created once per call, so subscribe
        // to the returned Single once.
        List<String> accounts = new ArrayList<>(10);
        List<ChatRoomMember> members = new ArrayList<>(10);

        return Single.create((SingleOnSubscribe<List<ChatRoomMember>>) emitter -> {
            // The sender and every seated member go into members when an extension is already
            // known, otherwise into accounts. Example: sender 100 lacks one and seats hold 200
            // (has one) and 300 (lacks one). members is then [200] and accounts [100, 300].
            ChatRoomMember member = AvRoomDataManager.get().getChatRoomMember(msg.getFromAccount());
            if (member != null && member.getExtension() != null) {
                members.add(member);
            } else {
                accounts.add(msg.getFromAccount());
            }
            SparseArray<RoomQueueInfo> roomQueueInfoSparseArray = AvRoomDataManager.get().mMicQueueMemberMap;
            for (int i = 0; i < roomQueueInfoSparseArray.size(); i++) {
                int key = roomQueueInfoSparseArray.keyAt(i);
                RoomQueueInfo item = roomQueueInfoSparseArray.get(key);
                if (item != null && item.mChatRoomMember != null) {
                    if (item.mChatRoomMember.getExtension() != null) {
                        members.add(item.mChatRoomMember);
                    } else {
                        accounts.add(item.mChatRoomMember.getAccount());
                    }
                }
            }
            emitter.onSuccess(members);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .flatMap(new io.reactivex.functions.Function<List<ChatRoomMember>, SingleSource<? extends List<ChatRoomMember>>>() {
                    @Override
                    public SingleSource<? extends List<ChatRoomMember>> apply(List<ChatRoomMember> chatRoomMembers) throws Exception {
                        // Only accounts without a known extension are fetched, in one SDK call; a
                        // failed fetch fails the whole send.
                        if (!ListUtils.isEmpty(accounts)) {
                            return fetchRoomMembersByIds(accounts);
                        } else {
                            return Single.just(chatRoomMembers);
                        }
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .flatMap(new io.reactivex.functions.Function<List<ChatRoomMember>, SingleSource<? extends ChatRoomMessage>>() {
                    @Override
                    public SingleSource<? extends ChatRoomMessage> apply(List<ChatRoomMember> chatRoomMembers) throws Exception {
                        // Fetched members are appended. Continuing the example, members becomes
                        // [200, 100, 300]. When nothing was fetched, the list is appended to
                        // itself, and the duplicates collapse in the account-keyed map below.
                        members.addAll(chatRoomMembers);
                        // remoteExtension maps each account to the entry found under that same
                        // account in its member extension. Members without such an entry are left
                        // out.
                        Map<String, Object> remoteExtension = new HashMap<>(members.size());
                        for (int i = 0; i < members.size(); i++) {
                            Map<String, Object> memberExtension = members.get(i).getExtension();
                            // The gender of the login user is written into every member's nested
                            // map, overwriting any value there. The change lands in the member
                            // objects' own extension maps.
                            if (memberExtension != null && memberExtension.get(members.get(i).getAccount()) != null) {
                                UserInfo myUserInfo = CoreManager2.getCore(IUserCore.class).
                                        getCacheLoginUserInfo();
                                if (myUserInfo != null) {
                                    Map<String, Object> extension =
                                            (Map<String, Object>) memberExtension.get(members.get(i).getAccount());
                                    if (extension != null) {
                                        extension.put(UserInfo.GENDER, myUserInfo.getGender());
                                    }
                                }
                                remoteExtension.put(members.get(i).getAccount(), memberExtension.get(members.get(i).getAccount()));
                            }
                        }
                        // The same map serves as local and remote extension, so receivers get
                        // per-member extensions with the message.
                        msg.setLocalExtension(remoteExtension);
                        msg.setRemoteExtension(remoteExtension);
                        return Single.create((SingleOnSubscribe<ChatRoomMessage>) emitter -> {
                            // The actual send is a blocking SDK request on the io scheduler.
                            // Success emits the same msg object, now carrying the extensions.
                            RequestResult result = NIMClient.syncRequest(NIMChatRoomSDK.getChatRoomService().sendMessage(msg, rigisterContinue));
                            if (result.exception != null) {
                                //实体为空 抛异常
                                emitter.onError(result.exception);
                            } else if (result.code != 200) {
                                //错误码错误
                                emitter.onError(new Exception("错误码: " + result.code));
                            } else {
                                emitter.onSuccess(msg);
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                    }
                });
    }

    /******************************************房间通用通知***************************************************/

    /**
     * 云信聊天室重新登录成功通知
     *
     * @param roomIdText  房间号
     * @param queueInfo 队列信息
     */
    public void noticeImNetReLogin(RoomQueueInfo queueInfo, String roomIdText) {
        // Emits RE_LOGIN with the cached seat snapshot and the numeric room id.
        Logger.e("---noticeImNetReLogin---重新连接-");
        long roomId = 0;
        try {
            // A room id that isn't numeric leaves roomId at 0 after printing the stack trace; the
            // event is still sent.
            roomId = Long.parseLong(roomIdText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(RoomEvent.RE_LOGIN)
                .setRoomQueueInfo(queueInfo).setRoomId(roomId));
    }

    /**
     * 房间部分用户变化通知
     *
     * @param enter   是否进入
     * @param account 对方的
     */
    private void noticeRoomMemberChange(boolean enter, String account) {
        // One method serves both directions; enter chooses ROOM_MEMBER_IN or ROOM_MEMBER_EXIT.
        getChatRoomEventObservable().onNext(new RoomEvent().setAccount(account)
                .setEvent(enter ? RoomEvent.ROOM_MEMBER_IN : RoomEvent.ROOM_MEMBER_EXIT));
    }

    /**
     * 管理员变化通知
     *
     * @param added   是否添加
     * @param account 对方的
     */
    private void noticeManagerChange(boolean added, String account) {
        // Manager add and remove share one event shape, with the account as payload.
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(added ? RoomEvent.ROOM_MANAGER_ADD :
                RoomEvent.ROOM_MANAGER_REMOVE).setAccount(account));
    }

    /**
     * 通知房间编辑页
     */
    public void noticeUpdateRoomEdit() {
        // No payload; subscribers reload the room edit page data themselves.
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(RoomEvent.ROOM_EDIT_UPDATE));
    }

    /**
     * 房间收到消息
     *
     * @param message
     */
    private void noticeReceiverMessageImmediately(ChatRoomMessage message) {
        // The RoomEvent route for cached messages, used by addMessagesImmediately; addMessages
        // uses msgProcessor instead.
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(RoomEvent.RECEIVE_MSG).
                setChatRoomMessage(message));
    }

    /**
     * 房间收到消息
     *
     * @param message
     */
    private void noticeReceiverMessage(ChatRoomMessage message) {
        // Messages go out raw on the PublishSubject; only subscribers already attached get them.
        getChatRoomMsgPublisher().onNext(message);
    }

    private void noticeEnterMessages() {
        // Sent on every joinAvRoom call, before the room checks there.
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(RoomEvent.ENTER_ROOM));
    }

    public void noticeEnterRoomFail(long roomId) {
        // The failed room id travels with ENTER_ROOM_FAIL.
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(RoomEvent.ENTER_ROOM_FAIL).setRoomId(roomId));
    }

    /**
     * 被踢出房间通知
     *
     * @param event 踢人事件
     */
    public void noticeKickOutChatMember(ChatRoomKickOutEvent event, String targetUid) {
        // Both the SDK kick path and the server kick path (first code 38, second 384) end here.
        // targetUid can be null when the SDK event has no extension.
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(RoomEvent.KICK_OUT_ROOM)
                .setReason(event).setAccount(targetUid));
    }

    /**
     * 通知被踢下麦
     */
    private void noticeKickDownMic(int position) {
        // The position is the user's current seat from AvRoomDataManager at the time of the
        // message.
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(RoomEvent.KICK_DOWN_MIC).
                setMicPosition(position));
    }

    /**
     * 通知上麦结果
     */
    private void noticeInviteUpMic(int position, String targetUid) {
        // The position is the seat named in the invite attachment, and the account is the current
        // user's uid string.
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(RoomEvent.INVITE_UP_MIC)
                .setAccount(targetUid)
                .setMicPosition(position));
    }

    /**
     * 通知麦位下麦
     */
    private void noticeDownMic(String position, String targetUid) {
        // position must be a numeric string; Integer.valueOf throws otherwise. Callers pass seat
        // keys converted with String.valueOf.
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(RoomEvent.DOWN_MIC)
                .setAccount(targetUid).setMicPosition(Integer.valueOf(position)));
    }

    /**
     * 麦位状态刷新
     */
    private void noticeMicPosStateChange(int position, RoomQueueInfo queueInfo) {
        // position arrives 1-based from both callers, while the RoomQueueInfo carries the raw
        // position in its mic info.
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(RoomEvent.MIC_POS_STATE_CHANGE).
                setMicPosition(position).setRoomQueueInfo(queueInfo));
    }

    /**
     * 黑名单成员
     */
    private void noticeChatMemberBlackAdd(String targetUid) {
        // Only the first target of a blacklist notification is reported.
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(RoomEvent.ADD_BLACK_LIST)
                .setAccount(targetUid));
    }

    /**
     * 房间信息发生变化
     */
    private void noticeUpdateRoomInfo(CustomAttachment customAttachment) {
        // Room-info custom messages (first code 20) go out as RECEIVE_MSG with the attachment, not
        // as ROOM_INFO_UPDATE.
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(RoomEvent.RECEIVE_MSG).
                setCustomAttachment(customAttachment));
    }

    /**
     * 麦位信息更新
     */
    private void noticeUpMic(int position, String targetUid) {
        // The account is the seated user id string from the new MicUserInfoBean.
        getChatRoomEventObservable().onNext(new RoomEvent().
                setEvent(RoomEvent.UP_MIC)
                .setMicPosition(position)
                .setAccount(targetUid));
    }

    /**
     * 通知房间信息更新
     *
     * @param roomInfo 被更改的房间信息
     */
    private void noticeRoomInfoUpdate(RoomInfo roomInfo) {
        // Emitted only after mCurrentRoomInfo has been replaced, so subscribers can read it from
        // either place.
        getChatRoomEventObservable().onNext(new RoomEvent().
                setEvent(RoomEvent.ROOM_INFO_UPDATE).
                setRoomInfo(roomInfo));
    }

    /**
     * 开始竞拍
     *
     * @param auctionInfo
     */
    private void noticeAuctionStart(AuctionInfo auctionInfo) {
        // AuctionModel has already been updated when this event fires.
        getChatRoomEventObservable().onNext(new RoomEvent().
                setEvent(RoomEvent.AUCTION_START).
                setAuctionInfo(auctionInfo));
    }

    /**
     * 结束竞拍
     *
     * @param auctionInfo
     */
    private void noticeAuctionFinish(AuctionInfo auctionInfo) {
        getChatRoomEventObservable().onNext(new RoomEvent().
                setEvent(RoomEvent.AUCTION_FINISH).
                setAuctionInfo(auctionInfo));
    }

    /**
     * 更新竞拍
     *
     * @param auctionInfo
     */
    private void noticeAuctionUpdate(AuctionInfo auctionInfo) {
        getChatRoomEventObservable().onNext(new RoomEvent().
                setEvent(RoomEvent.AUCTION_UPDATE).
                setAuctionInfo(auctionInfo));
    }

    /**
     * 收到座驾进场消息
     *
     * @param attachment
     */
    private void noticeCarMemberIn(CarAttachment attachment) {
        // Only car messages with second code 159 get here.
        getChatRoomEventObservable().onNext(new RoomEvent().
                setEvent(RoomEvent.CAR_MEMBER_IN)
                .setRoomCarMsgAttachment(attachment));
    }

    /**
     * 装扮即将到期
     */
    private void noticeDecorationToExpire() {
        // The unread flag is persisted before the event, so a screen opened later can still show
        // it.
        DemoCache.saveDecorationUnread(true);
        getChatRoomEventObservable().onNext(new RoomEvent().
                setEvent(RoomEvent.DECORATION_TO_EXPIRE));
    }

    /**
     * 装扮即将到期，已查看
     */
    public void noticeDecorationToExpireRead() {
        // Clearing the flag is public so the UI can call it once the notice has been viewed.
        DemoCache.saveDecorationUnread(false);
        getChatRoomEventObservable().onNext(new RoomEvent().
                setEvent(RoomEvent.DECORATION_TO_EXPIRE_READ));
    }

    /**
     * 装扮已经到期
     */
    private void noticeDecorationExpired() {
        // Refreshes the current user's info from IUserCore. The user cache is updated before the
        // synthetic update event goes out.
        long currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        CoreManager2.getCore(IUserCore.class).getUserInfo(currentUid + "")
                .subscribe(userInfo -> {
                    UserInfoCacheManager.getInstance().updateUserInfo(userInfo);
                    // A 35/351 attachment is built locally so subscribers handle it like a pushed
                    // user update (first code 35).
                    UpdateUserAttachment attachment = new UpdateUserAttachment(35, 351);
                    attachment.userInfo = userInfo;
                    noticeUserInfoUpdate(attachment);
                });
    }

    /**
     * 收到装扮
     *
     * @param customAttachment 推送的消息
     */
    private void noticeDecorationReceived(CustomAttachment customAttachment) {
        // The whole pushed attachment is forwarded to DECORATION_RECEIVED subscribers.
        getChatRoomEventObservable().onNext(new RoomEvent().
                setEvent(RoomEvent.DECORATION_RECEIVED).
                setCustomAttachment(customAttachment));
    }

    /**
     * 队列信息更新
     */
    private void noticeQueueMemberInfoUpdate() {
        // No payload; subscribers re-read queue members from AvRoomDataManager.
        getChatRoomEventObservable().
                onNext(new RoomEvent().setEvent(RoomEvent.QUEUE_MEMBER_INFO_UPDATE));
    }

    /**
     * 宝箱
     */
    private void noticeBox() {
        // Emitted after GlobalMessagesManager has stored the box or unified attachment.
        getChatRoomEventObservable().
                onNext(new RoomEvent().setEvent(RoomEvent.ROOM_BOX));
    }

    /**
     * 全局的通知
     */
    private void globalNotice(GlobalNoticeAttachment globalNoticeAttachment) {
        // Emitted after GlobalMessagesManager has stored the notice.
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(RoomEvent.GLOBAL_NOTICE)
                .setGlobalNoticeAttachment(globalNoticeAttachment));
    }

    /**
     * 魅力值飘屏
     */
    private void noticeCharmValue(UnifiedAttachment messageFontAttachment) {
        // Carries the unified attachment for second code 291.
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(RoomEvent.CHARM_VALUE)
                .setCustomAttachment(messageFontAttachment));
    }

    /**
     * PK 房间信息变化
     *
     * @param customAttachment
     */
    private void noticePkRoomSwitch(NobleAttachment customAttachment) {
        // Used for both 401 and 402, so subscribers check the attachment to tell them apart.
        getChatRoomEventObservable().onNext(new RoomEvent().
                setEvent(RoomEvent.PK_ROOM_SWITCH).
                setCustomAttachment(customAttachment));
    }

    /**
     * Emitted for PK second code 403.
     */
    private void noticePkActivesStart(NobleAttachment customAttachment) {
        getChatRoomEventObservable().onNext(new RoomEvent().
                setEvent(RoomEvent.PK_ACTIVE_START).
                setCustomAttachment(customAttachment));
    }

    /**
     * Emitted for PK second code 404.
     */
    private void noticePkActivesEnd(NobleAttachment customAttachment) {
        getChatRoomEventObservable().onNext(new RoomEvent().
                setEvent(RoomEvent.PK_ACTIVE_END).
                setCustomAttachment(customAttachment));
    }


    /**
     * 用户信息更新
     */
    public void noticeUserInfoUpdate(UpdateUserAttachment updateUserAttachment) {
        // Public so other code can publish user updates. Pushed 351/352 messages and the
        // expired-decoration refresh use it too.
        getChatRoomEventObservable().onNext(new RoomEvent().
                setEvent(RoomEvent.USER_INFO_UPDATE).
                setCustomAttachment(updateUserAttachment));
    }

    /**
     * 播放座驾特效
     */
    private void noticePlayCarEffect(MemberInAttachment attachment) {
        // Emitted for first code 34 with second code 341.
        getChatRoomEventObservable().onNext(new RoomEvent().
                setEvent(RoomEvent.PLAY_CAR_EFFECT).
                setCustomAttachment(attachment));
    }

    /*************************************临时房间**********************************************/

    /**
     * 退出房间
     */
    public void exitRoom(String roomId) {
        // An empty room id is ignored.
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        // The room filters call this to leave a foreign chat room; it does not touch
        // AvRoomDataManager state.
        NIMChatRoomSDK.getChatRoomService().exitChatRoom(roomId);
    }
}
