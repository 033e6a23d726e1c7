/*
 * Loads blacklisted users through BlackListManager and hands the list or the error to
 * BlackListUsersView, on the main thread where the manager delivers.
 */
package com.evdeza.papa.ui.im.avtivity;

import com.evdeza.xchat_core.base.BaseMvpPresenter;

import java.util.List;

public class BlackListUsersPresenter extends BaseMvpPresenter<BlackListUsersView> {

    private BlackListManager blackListManager;

    public BlackListUsersPresenter() {
        blackListManager = BlackListManager.getInstance();
    }

    void loadUsers() {
        blackListManager.getBlackListUsers()
                .subscribe((users, throwable) -> onUsersLoaded(users, throwable));
    }

    /**
     * Exactly one of users and throwable is set; the error path returns before showUsers.
     */
    private void onUsersLoaded(List users, Throwable throwable) throws Exception {
        if (throwable != null) {
            getMvpView().showLoadError(throwable);
            return;
        }
        getMvpView().showUsers(users);
    }
}
