/*
 * View callbacks for the IM-side blacklist: the loaded user list or the load failure.
 */
package com.evdeza.papa.ui.im.avtivity;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.evdeza.papa.libcommon.base.MvpView;

import java.util.List;

public interface BlackListUsersView extends MvpView {

    void showLoadError(Throwable throwable);

    void showUsers(List<NimUserInfo> users);
}
