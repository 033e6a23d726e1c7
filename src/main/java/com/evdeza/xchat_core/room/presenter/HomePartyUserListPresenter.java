/*
 * Feeds the party room's online member list to its view. It loads members page by page through
 * HomePartyUserListModel and throttles refreshes triggered by members entering. It also pushes
 * lists rebuilt by the model after seat or admin changes. Every view callback checks that the view
 * is still attached.
 */
package com.evdeza.xchat_core.room.presenter;

import com.evdeza.papa.libcommon.base.PresenterEvent;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.room.bean.OnlineChatMember;
import com.evdeza.xchat_core.room.model.HomePartyUserListModel;
import com.evdeza.xchat_core.room.view.IHomePartyUserListView;
import com.orhanobut.logger.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Single;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class HomePartyUserListPresenter extends BaseMvpPresenter<IHomePartyUserListView> {
    /**
     * True while a throttled refresh is waiting on its timer.
     */
    private boolean isRefreshIng;
    private final HomePartyUserListModel mHomePartyUserListMode = new HomePartyUserListModel();

    public void requestChatMemberByPage(int currentPage, long roomUid, List<OnlineChatMember> defaultUsers) {
        // The model call is made with false as the last flag. Both success and failure are
        // reported with the page number so the view can place the result.
        mHomePartyUserListMode.getPageMembers(currentPage, roomUid, defaultUsers, false)
                .subscribe(members -> {
                    Logger.i("第%1d页成员人数:%2d", currentPage, members.size());
                    if (getMvpView() != null) {
                        getMvpView().onRequestChatMemberByPageSuccess(members, currentPage);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    Logger.i("第%d页成员人数失败:%s", currentPage, throwable.getMessage());
                    if (getMvpView() != null) {
                        getMvpView().onRequestChatMemberByPageFail(throwable.getMessage(), currentPage);
                    }
                });
    }

    /**
     * Throttles refreshes. The first call starts a 5-second timer and later calls are dropped
     * until it fires. Example: entries at 0s, 1s and 3s give one refresh at 5s, and an entry at 6s
     * starts a new timer.
     */
    public void onMemberInRefreshData(String roomId, List<OnlineChatMember> datas, int currentPage) {
        //限流：刷新进行中时忽略，5秒后统一刷新一次
        if (isRefreshIng) return;
        isRefreshIng = true;
        Single.timer(5L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .subscribe(ignore -> {
                    isRefreshIng = false;
                    if (getMvpView() != null) {
                        getMvpView().onMemberInRefresh();
                    }
                }, throwable -> isRefreshIng = false);
    }

    /**
     * 用户上下麦时的数据转换
     */
    public void onMemberDownUpMic(String roomId, boolean isDown, List<OnlineChatMember> datas, int currentPage) {
        // The model returns the adjusted list, and the view receives it as if page currentPage had
        // loaded.
        mHomePartyUserListMode.onMemberDownUpMic(roomId, isDown, datas)
                .subscribe(ignore -> {
                    if (getMvpView() != null) {
                        getMvpView().onRequestChatMemberByPageSuccess(ignore, currentPage);
                    }
                });
    }

    /**
     * 管理员设置和取消管理员
     */
    public void onUpdateMemberManager(String roomId, List<OnlineChatMember> datas, boolean add, int currentPage) {
        // The model adjusts the list for an admin being added or removed, and the view receives
        // the result as page currentPage.
        mHomePartyUserListMode.onUpdateMemberManager(roomId, add, datas)
                .subscribe(ignore -> {
                    if (getMvpView() != null) {
                        getMvpView().onRequestChatMemberByPageSuccess(ignore, currentPage);
                    }
                });
    }
}
