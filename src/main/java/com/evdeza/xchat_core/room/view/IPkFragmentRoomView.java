/*
 * Callbacks for the seat area of a PK room: seat clicks and avatar menus, charm and seat refresh,
 * room info, box switch, and the results of the PK ranking and PK switch requests.
 */
package com.evdeza.xchat_core.room.view;

import android.util.SparseArray;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.evdeza.papa.libcommon.base.MvpView;
import com.evdeza.papa.libcommon.widget.PopupItem;
import com.evdeza.xchat_core.bean.RoomMicInfo;
import com.evdeza.xchat_core.home.bean.BoxInfo;
import com.evdeza.xchat_core.room.bean.FindPkRankingListBean;
import com.evdeza.xchat_core.room.bean.FindPkSwitchBean;
import com.evdeza.xchat_core.room.bean.RoomInfo;

import java.util.List;

/**
 * PK 房间的麦位与底栏（PkRoomFragment），由 PkFragmentRoomPresenter 驱动。
 */
public interface IPkFragmentRoomView extends MvpView {

    /**
     * Gets the clicked position in addition to the mic position, unlike the IHomePartyView
     * version.
     */
    void showOwnerClickDialog(int clickPosition, RoomMicInfo roomMicInfo, int micPosition, long uid);

    SparseArray<PopupItem> getAvatarButtonItemList(int micPosition, ChatRoomMember chatRoomMember, RoomInfo roomInfo);

    /**
     * position carries the clicked seat so the menu's actions can target it.
     */
    void showMicAvatarClickDialog(List<PopupItem> items, String account, int position);

    void requestCharmValueSuccess();

    void refreshMicPosition();

    void requestRoomInfoSuccess(RoomInfo roomInfo);

    void requestBoxSwitchInfoSuccess(BoxInfo info);

    void requestPkRoomTopInfoSuccess(FindPkRankingListBean bean);

    /**
     * PK request failures keep the numeric code as well as the message.
     */
    void requestPkRoomTopInfoFaile(int code, String msg);

    void requestFindPkSwitchSuccess(FindPkSwitchBean bean);

    void requestFindPkSwitchFaile(int code, String msg);
}
