/*
 * One row of the online user list in a room, parsed from server JSON. It also serves as a
 * MultiItemEntity row that always reports ITEM_TYPE_MEMBER. chatRoomMember is transient, so it is
 * dropped when the object is serialized and must be filled again after it is read back.
 */
package com.evdeza.xchat_core.room.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.evdeza.xchat_core.noble.NobleInfo;

import java.io.Serializable;

/**
 * 房间在线用户（room/getOnlineUsers 的一项）。字段名与服务器 JSON 相同。
 */
public class OnlineChatMember implements MultiItemEntity, Serializable {

    /**
     * 列表里的一般用户行（OnlineUserAdapter 的行类型）
     */
    public static final int ITEM_TYPE_MEMBER = 4;

    public long uid;
    public String nick;
    public String avatar;
    /**
     * 1 男，2 女
     */
    public int gender;
    /**
     * 财富等级图片地址
     */
    public String expirLevel;
    /**
     * 魅力等级图片地址
     */
    public String charmLevel;
    /**
     * Flags from the server for this row; isOwner and isAdmin are independent booleans.
     */
    public boolean isOnMic;
    public boolean isOwner;
    public boolean isAdmin;
    public NobleInfo nobleUsers;
    /**
     * 对应的聊天室成员，由 HomePartyUserListModel 按上面的字段填好（服务器不给）
     */
    public transient ChatRoomMember chatRoomMember;

    /**
     * Never changed in this class, so every instance reports the member row type.
     */
    private int itemType = ITEM_TYPE_MEMBER;

    @Override
    public int getItemType() {
        return itemType;
    }
}
