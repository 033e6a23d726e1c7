/*
 * Callbacks driven by SearchFriendPresent: list loads tagged with type (0 fans, 1 attentions, 3
 * user search) and isSearch, plus the results of sending a decoration.
 */
package com.evdeza.xchat_core.market.view;

import com.evdeza.papa.libcommon.base.MvpView;
import com.evdeza.xchat_core.user.bean.UserInfo;

import java.util.List;

public interface SearchFriendView extends MvpView {

    /**
     * pageNo is echoed back from the request, so the view can tell a first page from a later one.
     */
    void getListSuccess(int pageNo, List<UserInfo> data, int type, boolean isSearch);

    void getListFail(int type, boolean isSearch);

    void sendDecorationSuccess(final UserInfo targetUser);

    void sendDecorationFail(int statusCode, String errorStr);
}
