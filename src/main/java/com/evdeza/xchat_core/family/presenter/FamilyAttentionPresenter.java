/*
 * Loads the users the current user follows, ten per page, from the attention core and hands each
 * page to the view as either a refresh or a load-more result. refreshData asks for page 1 and
 * loadMoreData for the page after mPage. loadData records that page, sets isLoading and
 * subscribes; the callbacks clear isLoading and choose the view callback from mPage. A call made
 * while a request is running is turned away with a busy message instead of being queued. The
 * request is bound to the presenter's destroy event.
 */
package com.evdeza.xchat_core.family.presenter;

import com.evdeza.papa.libcommon.base.PresenterEvent;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.family.view.IFamilyAttentionFragmentView;
import com.evdeza.xchat_core.user.AttentionCore;
import com.evdeza.xchat_core.user.bean.AttentionInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 家族-我关注的人
 */
public class FamilyAttentionPresenter extends BaseMvpPresenter<IFamilyAttentionFragmentView> {

    /**
     * mPage is the page of the request most recently started, or the last page loaded after a
     * failed load-more. The callbacks read it to choose
     * between the refresh and load-more callbacks.
     */
    private int mPage = 1;
    /**
     * True from the moment a request starts until its onSuccess or onError runs; while true,
     * loadData returns early.
     */
    private boolean isLoading = false;

    public void refreshData() {
        loadData(1);
    }

    public void loadMoreData() {
        // Example: once page 3 has loaded mPage is 3, so this asks for page 4; if page 4 fails
        // mPage drops back to 3 and the next call asks for 4 again.
        loadData(mPage + 1);
    }


    private void loadData(int page) {
        if (isLoading) {
            if (getMvpView() == null)
                return;
            // Picks the callback by the running request's page, not the one just asked for, so a
            // refresh turned away during a load-more is reported through onLoadMoreDataFail.
            if (mPage == 1) {
                getMvpView().onRefreshDataFail("正在加载,请稍后...");
            } else {
                getMvpView().onLoadMoreDataFail("正在加载,请稍后...");
            }
            return;
        }
        // mPage is set before the request; a failed load-more steps it back to the last page loaded.
        mPage = page;
        isLoading = true;
        CoreManager2.getCore(AttentionCore.class).getAttentionList(CoreManager2.getCore(IAuthCore.class).getCurrentUid(), mPage, 10)
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .subscribe(new SingleObserver<List<AttentionInfo>>() {
                    @Override
                    public void onSuccess(List<AttentionInfo> attentionInfos) {
                        // Cleared before the view is called, so the view can start the next load
                        // from inside its callback.
                        isLoading = false;
                        if (mPage == 1) {
                            getMvpView().onRefreshData(attentionInfos);
                        } else {
                            getMvpView().onLoadMoreData(attentionInfos);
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
