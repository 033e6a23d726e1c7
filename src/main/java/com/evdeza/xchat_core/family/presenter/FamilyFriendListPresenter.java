/*
 * Loads the current user's friends from IMFriendModel, pageSize per page, and passes each list to
 * the view as a refresh or a load-more result. refreshData asks for page 1 and loadMoreData for
 * the page after mPage, and isLoading turns away any call made while a request runs. This
 * subscription is not bound to the presenter's destroy event.
 */
package com.evdeza.xchat_core.family.presenter;

import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.family.view.IFamilyFriendListFragmentView;
import com.evdeza.xchat_core.im.friend.IMFriendModel;
import com.evdeza.xchat_core.user.bean.UserInfo;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 家族-好友人
 */
public class FamilyFriendListPresenter extends BaseMvpPresenter<IFamilyFriendListFragmentView> {

    /**
     * Page of the request most recently started, stepped back when a load-more fails. The callbacks compare it with 1 to pick refresh
     * or load-more.
     */
    private int mPage = 1;
    private final int pageSize = 10;
    /**
     * Set before the request and cleared in both callbacks; while it is set, loadData reports a
     * busy message and returns.
     */
    private boolean isLoading = false;

    public void refreshData() {
        loadData(1);
    }

    public void loadMoreData() {
        // Example: after page 2 loads this asks for 3; if page 3 fails, mPage returns to 2, so the
        // next call asks for 3 again.
        loadData(mPage + 1);
    }

    private void loadData(int page) {
        if (isLoading) {
            if (getMvpView() == null)
                return;
            if (mPage == 1) {
                getMvpView().onRefreshDataFail("正在加载,请稍后...");
            } else {
                getMvpView().onLoadMoreDataFail("正在加载,请稍后...");
            }
            return;
        }
        mPage = page;
        isLoading = true;

        IMFriendModel.get().getMyFriendsUserInfos(mPage, pageSize).subscribe(new SingleObserver<List<UserInfo>>() {
            @Override
            public void onSuccess(List<UserInfo> friendList) {
                isLoading = false;
                if (mPage == 1) {
                    getMvpView().onRefreshData(friendList);
                } else {
                    getMvpView().onLoadMoreData(friendList);
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onError(Throwable e) {
                isLoading = false;

                if (mPage == 1) {
                    getMvpView().onRefreshDataFail(e.getMessage());
                } else {
                    mPage--;
                    getMvpView().onLoadMoreDataFail(e.getMessage());
                }
            }
        });
    }
}
