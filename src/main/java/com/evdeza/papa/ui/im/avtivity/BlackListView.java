/*
 * View callbacks for the server-side blacklist: the loaded users, an error message, and boolean
 * outcomes of remove and add.
 */
package com.evdeza.papa.ui.im.avtivity;

import com.evdeza.papa.libcommon.base.MvpView;
import com.evdeza.xchat_core.user.bean.UserInfo;

import java.util.List;

public interface BlackListView extends MvpView {

    void showBlackList(List<UserInfo> userInfoList);

    void showError(String errorStr);

    void showRemoveResult(boolean success);

    void showAddResult(boolean success);
}
