/*
 * Mutable event for room activity: an int code from the constants here plus payload fields, of
 * which each code fills only the ones its note names. Setters return this, so an event is built in
 * one chain and then emitted; getters return whatever was stored. Fields that were never set keep
 * their Java defaults of null, 0 or false. getPosState is the one derived value, reading the lock
 * state from the attached seat.
 */
package com.evdeza.xchat_core.manager;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.evdeza.xchat_core.bean.RoomQueueInfo;
import com.evdeza.xchat_core.gift.GiftReceiveInfo;
import com.evdeza.xchat_core.gift.MultiGiftReceiveInfo;
import com.evdeza.xchat_core.im.custom.bean.CarAttachment;
import com.evdeza.xchat_core.im.custom.bean.CustomAttachment;
import com.evdeza.xchat_core.im.custom.bean.GiftSendAttachment;
import com.evdeza.xchat_core.im.custom.bean.GlobalNoticeAttachment;
import com.evdeza.xchat_core.pay.bean.WalletInfo;
import com.evdeza.xchat_core.room.auction.bean.AuctionInfo;
import com.evdeza.xchat_core.room.bean.RoomInfo;

import java.util.List;

/**
 * 房间事件：经 {@link IMNetEaseManager#getChatRoomEventObservable()} 发出，event 是事件码，其余字段只有该事件用到的才有值。
 * <p>
 * 发送方和接收方都用下面的常量来写事件码。
 */
public class RoomEvent {

    /**
     * The code a new event holds. The codes are plain ints and are not contiguous (20 jumps to 34,
     * 40 to 50, 55 to 73 and 82 to 1001), so they cannot serve as array indexes.
     */
    public static final int NONE = 0;
    /** 已进入房间（RTC 频道加入成功后，IMNetEaseManager.joinAvRoom） */
    public static final int ENTER_ROOM = 1;
    /** 被踢出房间；reason 为 SDK 的踢出事件（可能为 null），account 为被踢的人 */
    public static final int KICK_OUT_ROOM = 2;
    /** 收到本地插入的消息（chatRoomMessage）或房间信息类自定义消息（customAttachment） */
    public static final int RECEIVE_MSG = 3;
    /** 自己被踢下麦；micPosition 为自己原来的麦位 */
    public static final int KICK_DOWN_MIC = 4;
    /** 被邀请（抱）上麦；account、micPosition */
    public static final int INVITE_UP_MIC = 5;
    /** 有人下麦；account、micPosition */
    public static final int DOWN_MIC = 6;
    /** 麦位状态（锁麦、闭麦）变化；micPosition 为队列位置 + 1，roomQueueInfo 为该麦位 */
    public static final int MIC_POS_STATE_CHANGE = 7;
    /** 有人被加入聊天室黑名单；account */
    public static final int ADD_BLACK_LIST = 8;
    /** 有人上麦；account、micPosition */
    public static final int UP_MIC = 9;
    /** 房间信息更新；roomInfo */
    public static final int ROOM_INFO_UPDATE = 10;
    /** 设置管理员；account */
    public static final int ROOM_MANAGER_ADD = 11;
    /** 取消管理员；account */
    public static final int ROOM_MANAGER_REMOVE = 12;
    /** 正在说话的麦位；micPositionList */
    public static final int SPEAK_STATE_CHANGE = 13;
    /** 关注结果；success */
    public static final int FOLLOW = 14;
    /** 取消关注结果；success */
    public static final int UNFOLLOW = 15;
    /** 余额不足，提示充值 */
    public static final int RECHARGE = 16;
    /**
     * The three auction codes sit together at 17 to 19; auctionInfo is the one auction-typed field
     * an event can carry.
     */
    public static final int AUCTION_START = 17;
    public static final int AUCTION_FINISH = 18;
    public static final int AUCTION_UPDATE = 19;
    /** 进入房间出错（IM 或麦位信息） */
    public static final int ROOM_CHAT_RECONNECTION = 20;
    /** 有人进入房间；account */
    public static final int ROOM_MEMBER_IN = 34;
    /** 有人离开房间；account */
    public static final int ROOM_MEMBER_EXIT = 35;
    /** IM 聊天室断线后重新登录；roomQueueInfo 为断线时自己的麦位（可能为 null），roomId */
    public static final int RE_LOGIN = 36;
    /** 被别人挤下麦；account */
    public static final int CROWDED_DOWN_MIC = 37;
    /** 网络质量差 */
    public static final int RTC_ENGINE_NETWORK_BAD = 38;
    /** 语音连接中断 */
    public static final int RTC_ENGINE_NETWORK_CLOSE = 39;
    /** 伴奏（混音）播放结束 */
    public static final int METHOD_ON_AUDIO_MIXING_FINISHED = 40;
    /** 麦上成员信息（扩展字段）更新 */
    public static final int QUEUE_MEMBER_INFO_UPDATE = 50;
    /** 座驾进场；roomCarMsgAttachment */
    public static final int CAR_MEMBER_IN = 51;
    /** 收到礼物；giftReceiveInfo */
    public static final int RECEIVE_GIFT = 52;
    /** 收到全麦礼物；multiGiftReceiveInfo */
    public static final int RECEIVE_MULTI_GIFT = 53;
    /** 礼物已过期 */
    public static final int GIFT_OUT_OF_DATE = 54;
    /** 钱包更新；walletInfo */
    public static final int WALLET_UPDATE = 55;
    /** 宝箱广播 */
    public static final int ROOM_BOX = 73;
    /** 进入房间失败；roomId */
    public static final int ENTER_ROOM_FAIL = 74;
    /** 全服通知；globalNoticeAttachment */
    public static final int GLOBAL_NOTICE = 75;
    /** 送礼动画；giftSendAttachment */
    public static final int GIFT_SEND_ANIMATION = 76;
    /** 房间编辑后刷新 */
    public static final int ROOM_EDIT_UPDATE = 77;
    /** 播放座驾特效；customAttachment */
    public static final int PLAY_CAR_EFFECT = 78;
    /** 装扮即将到期 / 已查看 */
    public static final int DECORATION_TO_EXPIRE = 79;
    /**
     * Shares the note above with DECORATION_TO_EXPIRE; code 81, between this one and
     * DECORATION_RECEIVED, is not used by any constant here.
     */
    public static final int DECORATION_TO_EXPIRE_READ = 80;
    /** 收到装扮；customAttachment */
    public static final int DECORATION_RECEIVED = 82;
    /** 魅力值飘屏；customAttachment */
    public static final int CHARM_VALUE = 1001;
    /** 用户信息更新；customAttachment 为 UpdateUserAttachment */
    public static final int USER_INFO_UPDATE = 1002;
    /** 麦上帽子礼物刷新；customAttachment */
    public static final int REFRESH_HAT_GIFT = 1003;
    /** PK 房间开关变化；customAttachment */
    public static final int PK_ROOM_SWITCH = 1004;
    /**
     * PK activity start and end follow PK_ROOM_SWITCH, so 1001 to 1006 form one block of
     * custom-message codes.
     */
    public static final int PK_ACTIVE_START = 1005;
    public static final int PK_ACTIVE_END = 1006;
    /** 轮询麦位后刷新 */
    public static final int POLLING_MIC_REFRESH = 2001;

    /**
     * Starts as NONE, so an event built without setEvent carries code 0.
     */
    private int event = NONE;
    /**
     * Filled for the member, mic, manager and blacklist codes; null when unset.
     */
    private String account;
    private int micPosition;
    /**
     * The given list reference is stored as-is, not copied, so later changes by the sender show
     * through to receivers.
     */
    private List<Integer> micPositionList;
    /**
     * For code 7 this seat also feeds getPosState; for RE_LOGIN it may be null.
     */
    private RoomQueueInfo roomQueueInfo;
    private long roomId;
    /**
     * May be null even for KICK_OUT_ROOM, as that code's note says.
     */
    private ChatRoomKickOutEvent reason;
    /**
     * Noted only for RECEIVE_MSG, which may carry customAttachment instead.
     */
    private ChatRoomMessage chatRoomMessage;
    /**
     * Declared as the base type; for 1002 it holds an UpdateUserAttachment, so reading it as that
     * type needs a cast.
     */
    private CustomAttachment customAttachment;
    private AuctionInfo auctionInfo;
    /**
     * Payload for ROOM_INFO_UPDATE; it is separate from the room held by AvRoomDataManager.
     */
    private RoomInfo roomInfo;
    /**
     * Each typed payload here matches one code: roomCarMsgAttachment for 51,
     * globalNoticeAttachment for 75, giftSendAttachment for 76, giftReceiveInfo for 52,
     * multiGiftReceiveInfo for 53 and walletInfo for 55.
     */
    private CarAttachment roomCarMsgAttachment;
    private GlobalNoticeAttachment globalNoticeAttachment;
    private GiftSendAttachment giftSendAttachment;
    private GiftReceiveInfo giftReceiveInfo;
    private MultiGiftReceiveInfo multiGiftReceiveInfo;
    private WalletInfo walletInfo;
    /**
     * false until set, so a FOLLOW or UNFOLLOW event built without setSuccess reads as failed.
     */
    private boolean success;

    // 每个 set 方法都返回自身，便于链式调用

    public RoomEvent setEvent(int event) {
        // For example, new RoomEvent().setEvent(DOWN_MIC).setAccount("42").setMicPosition(3) sets
        // three fields and leaves the rest at their defaults.
        this.event = event;
        return this;
    }

    /**
     * NONE is returned both when setEvent was never called and when it was called with 0.
     */
    public int getEvent() {
        return event;
    }

    public RoomEvent setAccount(String account) {
        this.account = account;
        return this;
    }

    public String getAccount() {
        return account;
    }

    /**
     * For code 7 the value is the queue position plus 1, so queue position 2 arrives as 3;
     * subtract 1 to get the queue position back.
     */
    public RoomEvent setMicPosition(int micPosition) {
        this.micPosition = micPosition;
        return this;
    }

    /**
     * Returns 0 when unset, which can also be a real position, so check the event code before
     * relying on it.
     */
    public int getMicPosition() {
        return micPosition;
    }

    public RoomEvent setMicPositionList(List<Integer> micPositionList) {
        this.micPositionList = micPositionList;
        return this;
    }

    public List<Integer> getMicPositionList() {
        return micPositionList;
    }

    public RoomEvent setRoomQueueInfo(RoomQueueInfo roomQueueInfo) {
        this.roomQueueInfo = roomQueueInfo;
        return this;
    }

    public RoomQueueInfo getRoomQueueInfo() {
        return roomQueueInfo;
    }

    /**
     * 麦位锁定状态（事件 7）：取自随事件带来的麦位信息；没有麦位信息时为 0（未锁）。
     */
    public int getPosState() {
        if (roomQueueInfo == null || roomQueueInfo.mRoomMicInfo == null) {
            return 0;
        }
        // The seat's state is passed through as the seat reports it; no mapping to other values
        // happens here.
        return roomQueueInfo.mRoomMicInfo.getPosState();
    }

    public RoomEvent setRoomId(long roomId) {
        this.roomId = roomId;
        return this;
    }

    /**
     * 0 when unset; only RE_LOGIN and ENTER_ROOM_FAIL are noted as filling it.
     */
    public long getRoomId() {
        return roomId;
    }

    public RoomEvent setReason(ChatRoomKickOutEvent reason) {
        this.reason = reason;
        return this;
    }

    public ChatRoomKickOutEvent getReason() {
        return reason;
    }

    public RoomEvent setChatRoomMessage(ChatRoomMessage chatRoomMessage) {
        this.chatRoomMessage = chatRoomMessage;
        return this;
    }

    public ChatRoomMessage getChatRoomMessage() {
        return chatRoomMessage;
    }

    public RoomEvent setCustomAttachment(CustomAttachment customAttachment) {
        this.customAttachment = customAttachment;
        return this;
    }

    public CustomAttachment getCustomAttachment() {
        return customAttachment;
    }

    public RoomEvent setAuctionInfo(AuctionInfo auctionInfo) {
        this.auctionInfo = auctionInfo;
        return this;
    }

    public AuctionInfo getAuctionInfo() {
        return auctionInfo;
    }

    public RoomEvent setRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
        return this;
    }

    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    public RoomEvent setRoomCarMsgAttachment(CarAttachment roomCarMsgAttachment) {
        this.roomCarMsgAttachment = roomCarMsgAttachment;
        return this;
    }

    public CarAttachment getRoomCarMsgAttachment() {
        return roomCarMsgAttachment;
    }

    public RoomEvent setGlobalNoticeAttachment(GlobalNoticeAttachment globalNoticeAttachment) {
        this.globalNoticeAttachment = globalNoticeAttachment;
        return this;
    }

    public GlobalNoticeAttachment getGlobalNoticeAttachment() {
        return globalNoticeAttachment;
    }

    /**
     * 发送方（IMNetEaseManager）用这个名字设置，接收方用 {@link #getGiftSendAttachment()} 读取。
     */
    public RoomEvent setGiftSendInfo(GiftSendAttachment giftSendAttachment) {
        this.giftSendAttachment = giftSendAttachment;
        return this;
    }

    /**
     * Reads the field set by setGiftSendInfo; there is no setter under the matching name.
     */
    public GiftSendAttachment getGiftSendAttachment() {
        return giftSendAttachment;
    }

    public RoomEvent setGiftReceiveInfo(GiftReceiveInfo giftReceiveInfo) {
        this.giftReceiveInfo = giftReceiveInfo;
        return this;
    }

    public GiftReceiveInfo getGiftReceiveInfo() {
        return giftReceiveInfo;
    }

    public RoomEvent setMultiGiftReceiveInfo(MultiGiftReceiveInfo multiGiftReceiveInfo) {
        this.multiGiftReceiveInfo = multiGiftReceiveInfo;
        return this;
    }

    public MultiGiftReceiveInfo getMultiGiftReceiveInfo() {
        return multiGiftReceiveInfo;
    }

    public RoomEvent setWalletInfo(WalletInfo walletInfo) {
        this.walletInfo = walletInfo;
        return this;
    }

    public WalletInfo getWalletInfo() {
        return walletInfo;
    }

    public RoomEvent setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    /**
     * Meaningful only for FOLLOW and UNFOLLOW; for other codes it stays at its default of false.
     */
    public boolean isSuccess() {
        return success;
    }
}
