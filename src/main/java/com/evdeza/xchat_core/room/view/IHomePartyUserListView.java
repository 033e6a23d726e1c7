/*
 * Receives paged results of the room's online member list. The page comes back unchanged, even on
 * failure, so the screen knows which load ended.
 */
package com.evdeza.xchat_core.room.view;

import com.evdeza.papa.libcommon.base.MvpView;
import com.evdeza.xchat_core.room.bean.OnlineChatMember;

import java.util.List;

/**
 * 房间在线用户列表（UserOnlineActivity），由 HomePartyUserListPresenter 驱动；page 原样带回。
 */
public interface IHomePartyUserListView extends MvpView {

    void onRequestChatMemberByPageSuccess(List<OnlineChatMember> members, int page);

    void onRequestChatMemberByPageFail(String error, int page);

    /**
     * 有人进出房间后（限流后）该刷新列表了
     */
    void onMemberInRefresh();
}
