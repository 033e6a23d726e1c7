/*
 * Receives paged online members to pick from; page is returned unchanged on both success and
 * failure.
 */
package com.evdeza.xchat_core.room.view;

import com.evdeza.papa.libcommon.base.MvpView;
import com.evdeza.xchat_core.room.bean.OnlineChatMember;

import java.util.List;

/**
 * 抱人上麦时选人的在线列表（RoomInviteActivity），由 RoomInvitePresenter 驱动；page 原样带回。
 */
public interface IRoomInviteView extends MvpView {

    void onRequestMemberByPageSuccess(List<OnlineChatMember> members, int page);

    void onRequestChatMemberByPageFail(String error, int page);
}
