/*
 * Builds and patches the room's online-user list. getPageMembers loads one server page and rejects
 * non-success replies as errors. merge then drops users already known by uid and attaches a
 * ChatRoomMember built from each new online record. The two update methods change the caller's
 * list in place on the subscribing thread and hand the same list back, so the caller's data and
 * the emitted list are one object.
 */
package com.evdeza.xchat_core.room.model;

import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.room.bean.OnlineChatMember;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 房间在线用户列表（room/getOnlineUsers）的分页和局部更新。
 */
public class HomePartyUserListModel extends RoomBaseModel {

    /**
     * Fixed page size sent with every request.
     */
    public static final int PAGE_SIZE = 50;

    /**
     * 取第 page 页（从 1 起）的在线用户。已在 defaultUsers 里的人（翻页期间名单有变动时会重复出现）不再返回；
     * withDefaultUsers 为 true 时结果以 defaultUsers 开头。每一项都补上对应的聊天室成员 chatRoomMember。
     */
    public Single<List<OnlineChatMember>> getPageMembers(int page, long roomUid, List<OnlineChatMember> defaultUsers,
                                                         boolean withDefaultUsers) {
        // singleOrError takes the single reply of the request; an empty stream fails with
        // NoSuchElementException.
        return ApiManage.getServiceInstance().getOnlineUsers(roomUid, page, PAGE_SIZE)
                .singleOrError()
                .map(result -> {
                    // A null or unsuccessful reply is thrown so that it reaches the subscriber's
                    // error path, with the server's error message as the exception text.
                    if (result == null || !result.isSuccess()) {
                        throw new Exception(result == null ? "服务器没有返回数据" : result.getErrorMessage());
                    }
                    return merge(result, defaultUsers, withDefaultUsers);
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static List<OnlineChatMember> merge(ServiceResult<List<OnlineChatMember>> result,
                                                List<OnlineChatMember> defaultUsers, boolean withDefaultUsers) {
        List<OnlineChatMember> members = new ArrayList<>();
        // Tracks the uids seen so far. defaultUsers are entered first, so a page entry with the
        // same uid is skipped, and Set.add returning false also drops duplicates within the page.
        // For example, defaults {1,2} and page [2,3,3] give [1,2,3] with defaults and [3] without.
        Set<Long> known = new HashSet<>();
        if (defaultUsers != null) {
            for (OnlineChatMember user : defaultUsers) {
                known.add(user.uid);
                if (withDefaultUsers) {
                    members.add(user);
                }
            }
        }
        // A successful reply with null data yields just the defaults, or an empty list.
        if (result.getData() != null) {
            for (OnlineChatMember member : result.getData()) {
                if (member != null && known.add(member.uid)) {
                    // Only page entries get a newly built ChatRoomMember; default users are kept
                    // exactly as passed in.
                    member.chatRoomMember = toChatRoomMember(member);
                    members.add(member);
                }
            }
        }
        return members;
    }

    private static ChatRoomMember toChatRoomMember(OnlineChatMember member) {
        ChatRoomMember chatRoomMember = new ChatRoomMember();
        chatRoomMember.setAccount(String.valueOf(member.uid));
        chatRoomMember.setNick(member.nick);
        chatRoomMember.setAvatar(member.avatar);
        // The member type follows only the isAdmin flag, and no room id is set on this member.
        chatRoomMember.setMemberType(member.isAdmin ? MemberType.ADMIN : MemberType.NORMAL);
        return chatRoomMember;
    }

    /**
     * account 上麦（isDown 为 false）或下麦后，改掉列表里这个人的在麦标记，返回同一个列表
     */
    public Single<List<OnlineChatMember>> onMemberDownUpMic(String account, boolean isDown, List<OnlineChatMember> datas) {
        // No scheduler is applied, so fromCallable runs on the subscriber's thread. A null list
        // yields a new empty list, which is what the caller then receives.
        return Single.fromCallable(() -> {
            List<OnlineChatMember> list = datas == null ? new ArrayList<>() : datas;
            for (OnlineChatMember member : list) {
                // Compares the uid's decimal text with account. Every entry with that uid is
                // updated, not just the first.
                if (String.valueOf(member.uid).equals(account)) {
                    member.isOnMic = !isDown;
                }
            }
            return list;
        });
    }

    /**
     * account 被设为（add 为 true）或取消管理员后，改掉列表里这个人的管理员标记，返回同一个列表
     */
    public Single<List<OnlineChatMember>> onUpdateMemberManager(String account, boolean add, List<OnlineChatMember> datas) {
        return Single.fromCallable(() -> {
            List<OnlineChatMember> list = datas == null ? new ArrayList<>() : datas;
            for (OnlineChatMember member : list) {
                if (String.valueOf(member.uid).equals(account)) {
                    member.isAdmin = add;
                    if (member.chatRoomMember != null) {
                        // Keeps the attached ChatRoomMember's type in step with isAdmin, so both
                        // views of the member agree.
                        member.chatRoomMember.setMemberType(add ? MemberType.ADMIN : MemberType.NORMAL);
                    }
                }
            }
            return list;
        });
    }
}
