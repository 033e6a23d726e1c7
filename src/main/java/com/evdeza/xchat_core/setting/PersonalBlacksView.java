/*
 * View callbacks for the success or failure of two operations: removing a black-list member, which
 * reports that member's uid, and fetching the member list.
 */
package com.evdeza.xchat_core.setting;

import com.evdeza.papa.libcommon.base.MvpView;
import com.evdeza.xchat_core.user.bean.UserInfo;

import java.util.List;

public interface PersonalBlacksView extends MvpView {

    void removeBlackMemberSuccess(long uid);

    void removeBlackMemberFail();

    void requestBlackMembersSuccess(List<UserInfo> blackLists);

    void requestBlackMembersFail();
}
