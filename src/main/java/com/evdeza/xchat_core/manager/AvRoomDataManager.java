/*
 * Singleton holding the state of the room the user is in: room info, mic seats keyed by position,
 * member and admin lists, and a few flags. Identity checks compare accounts as decimal uid text
 * against the room owner, the logged-in uid from the auth core and the admin list. Mic lookups
 * scan the seat map and return Integer.MIN_VALUE when a user holds no seat, and the other lookups
 * use that value as the not-found signal. release() leaves the IM chat room and the RTC channel,
 * stops mic polling, then resets every field except shouldReloadRecommends to its starting value.
 */
package com.evdeza.xchat_core.manager;

import android.graphics.Point;
import android.text.TextUtils;
import android.util.SparseArray;

import com.netease.nimlib.sdk.NIMChatRoomSDK;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.RoomQueueInfo;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 当前所在房间的状态（进程内唯一）：房间信息、麦位队列、成员与管理员、几个开关。
 * <p>
 * 「Owner」指当前登录用户自己（isOwner(account) = 这个 account 是不是我），「RoomOwner」指房主。
 * 不在麦上时麦位返回 {@link Integer#MIN_VALUE}。
 */
public final class AvRoomDataManager {

    /**
     * Holder class: the JVM creates INSTANCE on the first call to get(), and class initialization
     * guarantees that this happens once, even across threads.
     */
    private static final class Helper {
        private static final AvRoomDataManager INSTANCE = new AvRoomDataManager();
    }

    public static AvRoomDataManager get() {
        return Helper.INSTANCE;
    }

    /**
     * 当前房间；不在房间里时为 null
     */
    public RoomInfo mCurrentRoomInfo;
    /**
     * 麦位（key 为麦位，-1 为房主位）→ 麦位信息和麦上的人
     */
    public final SparseArray<RoomQueueInfo> mMicQueueMemberMap = new SparseArray<>();
    /**
     * 麦位（key 同上）在屏幕上的中心点，由麦位控件布局后填入，礼物动画用
     */
    public SparseArray<Point> mMicPointMap = new SparseArray<>();
    /**
     * 聊天室里已知的成员（进房时拉取，之后随进出通知增减）。调用方会用 listIterator().remove() 删除，
     * 所以这两个列表是普通 ArrayList，只在主线程读写。
     */
    public final List<ChatRoomMember> mRoomAllMemberList = new ArrayList<>();
    /**
     * 管理员
     */
    public final List<ChatRoomMember> mRoomManagerList = new ArrayList<>();
    /**
     * 房主的成员信息
     */
    public ChatRoomMember mRoomCreateMember;
    /**
     * 自己的成员信息
     */
    public ChatRoomMember mOwnerMember;
    /**
     * 自己上麦后是否还要打开麦克风（上麦时先静音，之后由用户打开）
     */
    public boolean mIsNeedOpenMic = true;
    /**
     * 是否播放礼物特效（跟随房间设置，用户手动切换后以用户为准，见 haveSelfChange）
     */
    public boolean mIsNeedGiftEffect = true;
    /**
     * 用户是否手动切换过礼物特效开关
     */
    public boolean haveSelfChange;
    /**
     * 推荐页是否需要重新加载（进过别的房间后置 true）
     */
    public boolean shouldReloadRecommends;

    private AvRoomDataManager() {
    }

    private static long currentUid() {
        return CoreManager2.getCore(IAuthCore.class).getCurrentUid();
    }

    /**
     * 还没在房间里，或者要进的房间（房主 uid）不是当前房间
     */
    public boolean isFirstEnterRoomOrChangeOtherRoom(long roomUid) {
        // Example: if the current owner uid is 1001, roomUid 1002 gives true and roomUid 1001
        // gives false; with no current room, any uid gives true.
        return mCurrentRoomInfo == null || mCurrentRoomInfo.getUid() != roomUid;
    }

    // ------------------------------------------------------------------ 身份

    /**
     * 当前用户是不是房主
     */
    public boolean isRoomOwner() {
        return isRoomOwner(currentUid());
    }

    public boolean isRoomOwner(long uid) {
        // The uid must be positive, so 0 or a negative uid never counts as the room owner, even if
        // the room info holds that value.
        return mCurrentRoomInfo != null && uid > 0 && mCurrentRoomInfo.getUid() == uid;
    }

    public boolean isRoomOwner(String account) {
        // Compares the owner uid, written as decimal text, with account; Objects.equals makes a
        // null account return false instead of throwing.
        return mCurrentRoomInfo != null && Objects.equals(String.valueOf(mCurrentRoomInfo.getUid()), account);
    }

    /**
     * 这个 account 是不是当前登录用户自己
     */
    public boolean isOwner(String account) {
        // An empty or null account is never the current user; otherwise the current uid is turned
        // into text and compared, so uid 42 matches only "42".
        return !TextUtils.isEmpty(account) && account.equals(String.valueOf(currentUid()));
    }

    public boolean isOwner(long uid) {
        // uid 0 is rejected first, so it never matches, even when the current uid is 0.
        return uid != 0 && uid == currentUid();
    }

    /**
     * 当前用户是不是管理员
     */
    public boolean isRoomAdmin() {
        // Checks only the manager list; the room owner is not counted as an admin by this method.
        return isRoomAdmin(String.valueOf(currentUid()));
    }

    public boolean isRoomAdmin(String account) {
        if (TextUtils.isEmpty(account)) {
            return false;
        }
        for (ChatRoomMember member : mRoomManagerList) {
            if (account.equals(member.getAccount())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 既不是房主也不是管理员
     */
    public boolean isGuess(String account) {
        // An empty account counts as a guest, because both checks return false for it.
        return !isRoomOwner(account) && !isRoomAdmin(account);
    }

    public void addAdminMember(ChatRoomMember member) {
        // Skips null members, empty accounts and accounts already in the list, so a list filled
        // only through this method holds each account at most once.
        if (member == null || TextUtils.isEmpty(member.getAccount()) || isRoomAdmin(member.getAccount())) {
            return;
        }
        mRoomManagerList.add(member);
    }

    public void removeManagerMember(String account) {
        if (TextUtils.isEmpty(account)) {
            return;
        }
        // Removal goes through the iterator, so every entry with this account is removed without a
        // ConcurrentModificationException.
        Iterator<ChatRoomMember> iterator = mRoomManagerList.iterator();
        while (iterator.hasNext()) {
            if (account.equals(iterator.next().getAccount())) {
                iterator.remove();
            }
        }
    }

    // ------------------------------------------------------------------ 麦位

    public boolean isOnMic(long uid) {
        return getMicPosition(uid) != Integer.MIN_VALUE;
    }

    public boolean isOnMic(String account) {
        return getMicPosition(account) != Integer.MIN_VALUE;
    }

    public int getMicPosition(long uid) {
        return getMicPosition(String.valueOf(uid));
    }

    /**
     * 这个人所在的麦位；不在麦上时为 {@link Integer#MIN_VALUE}
     */
    public int getMicPosition(String account) {
        if (TextUtils.isEmpty(account)) {
            return Integer.MIN_VALUE;
        }
        // SparseArray keeps its keys in ascending order, so the owner seat at -1 is checked first,
        // and the first matching position is the one returned.
        for (int i = 0; i < mMicQueueMemberMap.size(); i++) {
            if (isAccountOf(mMicQueueMemberMap.valueAt(i), account)) {
                return mMicQueueMemberMap.keyAt(i);
            }
        }
        return Integer.MIN_VALUE;
    }

    public RoomQueueInfo getRoomQueueMemberInfoByMicPosition(int micPosition) {
        return mMicQueueMemberMap.get(micPosition);
    }

    public RoomQueueInfo getRoomQueueMemberInfoByAccount(String account) {
        int position = getMicPosition(account);
        // MIN_VALUE, not -1, signals "not on a mic", because -1 is a real seat (the owner's).
        return position == Integer.MIN_VALUE ? null : mMicQueueMemberMap.get(position);
    }

    private static boolean isAccountOf(RoomQueueInfo info, String account) {
        if (info == null) {
            return false;
        }
        // A seat matches when either its chat room member's account or its user info's userId
        // equals the account; the member is checked first.
        if (info.mChatRoomMember != null && account.equals(info.mChatRoomMember.getAccount())) {
            return true;
        }
        return info.userInfoBean != null && account.equals(info.userInfoBean.userId);
    }

    /**
     * 把成员扩展信息（贵族、头饰等）放到这个人所在麦位的成员上
     */
    public void updateQueueChatRoomMemberExtension(String account, Map<String, Object> extension) {
        RoomQueueInfo info = getRoomQueueMemberInfoByAccount(account);
        if (info == null || extension == null) {
            return;
        }
        // A seat known only through userInfoBean gets a new ChatRoomMember with this account, plus
        // the room id when a room is current, so that the extension has an object to sit on.
        if (info.mChatRoomMember == null) {
            ChatRoomMember member = new ChatRoomMember();
            member.setAccount(account);
            if (mCurrentRoomInfo != null) {
                member.setRoomId(String.valueOf(mCurrentRoomInfo.getRoomId()));
            }
            info.mChatRoomMember = member;
        }
        info.mChatRoomMember.setExtension(extension);
    }

    // ------------------------------------------------------------------ 成员

    /**
     * 房间里这个 account 的成员信息：依次在自己、房主、管理员、已知成员和麦上的人里找；都没有时为 null
     */
    public ChatRoomMember getChatRoomMember(String account) {
        if (TextUtils.isEmpty(account)) {
            return null;
        }
        if (mOwnerMember != null && account.equals(mOwnerMember.getAccount())) {
            return mOwnerMember;
        }
        if (mRoomCreateMember != null && account.equals(mRoomCreateMember.getAccount())) {
            return mRoomCreateMember;
        }
        for (ChatRoomMember member : mRoomManagerList) {
            if (account.equals(member.getAccount())) {
                return member;
            }
        }
        for (ChatRoomMember member : mRoomAllMemberList) {
            if (account.equals(member.getAccount())) {
                return member;
            }
        }
        // The seat map is searched last, so a seat's member is returned only when neither the two
        // single members nor either list holds this account.
        RoomQueueInfo info = getRoomQueueMemberInfoByAccount(account);
        return info == null ? null : info.mChatRoomMember;
    }

    // ------------------------------------------------------------------ 离开

    /**
     * 离开当前房间后清掉本地状态：退出 IM 聊天室、离开语音频道、停止麦位轮询、清空房间消息和上面所有字段。
     * 不通知服务器（服务器的「退出房间」由 AvRoomModel 发）。
     */
    public void release() {
        // The room is read into a local before anything is cleared, so the exit call still has the
        // room id.
        RoomInfo roomInfo = mCurrentRoomInfo;
        if (roomInfo != null) {
            // The IM chat room is addressed by the room's roomId as text, not by the owner uid.
            NIMChatRoomSDK.getChatRoomService().exitChatRoom(String.valueOf(roomInfo.getRoomId()));
        }
        RtcEngineManager.get().leaveChannel();
        MicApiInfoManager.getInstance().stopPollingMic();
        IMNetEaseManager.get().clear();
        mCurrentRoomInfo = null;
        mMicQueueMemberMap.clear();
        // The point map is replaced with a new SparseArray instead of being cleared, so any
        // reference a caller kept to the old map keeps its points.
        mMicPointMap = new SparseArray<>();
        mRoomAllMemberList.clear();
        mRoomManagerList.clear();
        mRoomCreateMember = null;
        mOwnerMember = null;
        // The mic and gift flags return to true and haveSelfChange to false, the same values they
        // start with; shouldReloadRecommends is left unchanged.
        mIsNeedOpenMic = true;
        mIsNeedGiftEffect = true;
        haveSelfChange = false;
    }
}
