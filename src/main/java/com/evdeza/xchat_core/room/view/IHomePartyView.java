/*
 * Callbacks for the mic-seat area of a party room: building and showing the avatar menu, owner
 * seat actions, kick results, member lists, reconnect, box switch and charm refresh.
 */
package com.evdeza.xchat_core.room.view;

import android.util.SparseArray;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.evdeza.papa.libcommon.base.MvpView;
import com.evdeza.papa.libcommon.widget.PopupItem;
import com.evdeza.xchat_core.bean.RoomMicInfo;
import com.evdeza.xchat_core.home.bean.BoxInfo;
import com.evdeza.xchat_core.room.bean.RoomInfo;

import java.util.List;

/**
 * 房间麦位与底栏（AvRoomGameFragment），由 HomePartyPresenter 驱动。
 */
public interface IHomePartyView extends MvpView {

    /**
     * 点麦上头像时可选的菜单项，key 见 HomePartyPresenter.avatarClick
     */
    SparseArray<PopupItem> getAvatarButtonItemList(int micPosition, ChatRoomMember member, RoomInfo roomInfo);

    /**
     * account identifies the clicked user that the menu items act on.
     */
    void showMicAvatarClickDialog(List<PopupItem> items, String account);

    void showMicAvatarUserInfoDialog(String account);

    void kickDownMicroPhoneSuccess();

    /**
     * 房主或管理员点了一个麦位
     */
    void showOwnerClickDialog(RoomMicInfo micInfo, int micPosition, long currentUid);

    /**
     * Receives a list of chat room members to show.
     */
    void resultLoadNormalMembers(List<ChatRoomMember> members);

    /**
     * Tells the screen the chat room connection was re-established.
     */
    void chatRoomReConnectView();

    void requestBoxSwitchInfoSuccess(BoxInfo boxInfo);

    /**
     * 麦上魅力值已更新（HomePartyPresenter.mCharmValueMap）
     */
    void requestCharmValueSuccess();

    /**
     * Asks the screen to redraw the mic seats.
     */
    void refreshMicPosition();
}
