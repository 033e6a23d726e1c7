/*
 * Loads the current user's fans, ten per page, from the attention core and passes each
 * FansListInfo to the view as a refresh or a load-more result. refreshData asks for page 1 and
 * loadMoreData for the page after mPage, and isLoading turns away any call made while a request is
 * running. The request is bound to the presenter's destroy event.
 */
package com.evdeza.xchat_core.family.presenter;

import com.evdeza.papa.libcommon.base.PresenterEvent;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.family.view.IFamilyFansListFragmentView;
import com.evdeza.xchat_core.user.AttentionCore;
import com.evdeza.xchat_core.user.bean.FansListInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

/**
 * 家族-我的粉丝
 */
public class FamilyFansListPresenter extends BaseMvpPresenter<IFamilyFansListFragmentView> {

    /**
     * Page of the request most recently started; the callbacks compare it with 1 to choose the
     * refresh or the load-more callback.
     */
    private int mPage = 1;
    private boolean isLoading = false;

    public void refreshData() {
        loadData(1);
    }

    public void loadMoreData() {
        loadData(mPage + 1);
    }


    private void loadData(int page) {
        if (isLoading) {
            if (getMvpView() == null)
                return;
            // Branches on the running request's page, so a load-more turned away during a refresh
            // is reported through onRefreshDataFail.
            if (mPage == 1) {
                getMvpView().onRefreshDataFail("正在加载,请稍后...");
            } else {
                getMvpView().onLoadMoreDataFail("正在加载,请稍后...");
            }
            return;
        }
        // mPage changes before the response; a failed load-more steps it back to the last page loaded.
        mPage = page;
        isLoading = true;
        CoreManager2.getCore(AttentionCore.class).getFansList(CoreManager2.getCore(IAuthCore.class).getCurrentUid(), mPage, 10)
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .subscribe(new SingleObserver<FansListInfo>() {
                    @Override
                    public void onSuccess(FansListInfo fansInfos) {
                        // Cleared before the view callback runs, so the view may start the next
                        // load from inside it.
                        isLoading = false;
                        if (mPage == 1) {
                            getMvpView().onRefreshData(fansInfos);
                        } else {
                            getMvpView().onLoadMoreData(fansInfos);
                        }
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

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });


    }
}
