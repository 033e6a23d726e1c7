/*
 * Shows the current user's followed users as a paged list of 10 per page, with pull-to-refresh,
 * load-more and retry. requestList asks AttentionCore for the page held in pageIndex. On success
 * it calls onListLoaded, which replaces the list for page 1 and appends otherwise. On error it
 * calls showLoadError. Core events remove entries when a praise is cancelled, and open a user's
 * room after a find-him request. pageIndex is shared state: loadNextPage raises it before the
 * request, a failed later page lowers it again, and refresh or retry reset it to 1.
 */
package com.evdeza.papa.ui.relation;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evdeza.papa.R;
import com.evdeza.papa.avroom.activity.AVRoomActivity;
import com.evdeza.papa.base.BaseActivity;
import com.evdeza.papa.libcommon.utils.ListUtils;
import com.evdeza.papa.ui.relation.adapter.AttentionListAdapter;
import com.evdeza.papa.ui.user.UserInfoActivity;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.praise.IPraiseClient;
import com.evdeza.xchat_core.room.IRoomCore;
import com.evdeza.xchat_core.room.IRoomCoreClient;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.user.AttentionCore;
import com.evdeza.xchat_core.user.bean.AttentionInfo;
import com.evdeza.xchat_framework.coremanager.CoreEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * 我的关注
 */
public class AttentionListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private AttentionListAdapter adapter;
    private List<AttentionInfo> attentionList = new ArrayList<>();
    private int pageIndex = 1;
    /**
     * Holds this activity, set in initViews, and used as the Context for navigation and the layout
     * manager.
     */
    private AttentionListActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_attention);
        initTitleBar(getString(R.string.my_attention));
        // initViews must run first because setupAdapter and loadData use recyclerView and
        // refreshLayout.
        initViews();
        setupAdapter();
        loadData();
    }

    private void setupAdapter() {

        refreshLayout.setOnRefreshListener(refreshListener);
        adapter = new AttentionListAdapter(attentionList);
        adapter.setListener(new AttentionListAdapter.AttentionListener() {
            @Override
            public void onItemClick(AttentionInfo attentionInfo) {
                UserInfoActivity.Companion.start(activity, attentionInfo.getUid());
            }

            @Override
            public void onFindHimClick(AttentionInfo attentionInfo) {
                if (attentionInfo != null) {
                    // The progress dialog is dismissed by onGetUserRoom or onGetUserRoomFail,
                    // which receive the outcome of getUserRoom as core events.
                    getDialogManager().showProgressDialog(AttentionListActivity.this, "请稍后...");
                    CoreManager2.getCore(IRoomCore.class).getUserRoom(attentionInfo.getUid());
                }
            }

            @Override
            public void onSendClick(AttentionInfo attentionInfo) {
            }
        });
        adapter.setOnLoadMoreListener(() -> loadNextPage(), recyclerView);
    }

    private void loadNextPage() {
        // The page is advanced before the request. If it fails, showLoadError steps it back, so
        // loading 2 and failing leaves pageIndex at 1 and the next load-more asks for 2 again.
        pageIndex++;
        requestList();
    }

    private void loadData() {
        recyclerView.setAdapter(adapter);
        showLoading();
        requestList();
    }

    private void initViews() {
        activity = this;
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
    }

    SwipeRefreshLayout.OnRefreshListener refreshListener = () -> refresh();

    private void refresh() {
        // Restarting at page 1 makes onListLoaded replace the whole list instead of appending.
        pageIndex = 1;
        requestList();
    }

    private void requestList() {
        // The page size of 10 matches the fewer-than-10 check in onListLoaded that detects the
        // last page.
        CoreManager2.getCore(AttentionCore.class)
                .getAttentionList(CoreManager2.getCore(IAuthCore.class).getCurrentUid(), pageIndex, 10)
                .subscribe(new SingleObserver<List<AttentionInfo>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onSuccess(List<AttentionInfo> attentionInfos) {
                        // pageIndex is read when the response arrives, not when the request was
                        // sent.
                        onListLoaded(attentionInfos, pageIndex);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        showLoadError(throwable.getMessage(), pageIndex);
                    }
                });
    }

    public void onListLoaded(List<AttentionInfo> infoList, int currentPage) {
        this.pageIndex = currentPage;
        if (!ListUtils.isListEmpty(infoList)) {
            if (pageIndex == 1) {
                hideStatus();
                refreshLayout.setRefreshing(false);
                // Empties the backing list the adapter was built with before the fresh first page
                // is set.
                attentionList.clear();
                adapter.setNewData(infoList);
                // A short first page means nothing follows, so load-more is switched off. For
                // example, 7 items disables it, while 10 leaves it on.
                if (infoList.size() < 10) {
                    adapter.setEnableLoadMore(false);
                }
            } else {
                adapter.loadMoreComplete();
                adapter.addData(infoList);
            }
        } else {
            if (pageIndex == 1) {
                refreshLayout.setRefreshing(false);
                // An empty first page shows the empty-state text instead of a list.
                showNoData(getString(R.string.no_attention_text));
            } else {
                // An empty later page ends load-more, with no further page requests.
                adapter.loadMoreEnd(true);
            }
        }
    }

    public void showLoadError(String error, int currentPage) {
        pageIndex = currentPage;
        if (pageIndex == 1) {
            refreshLayout.setRefreshing(false);
            // The network-error view retries through getLoadListener, which reloads from page 1.
            showNetworkErr();
        } else {
            // Rolls back the increment from loadNextPage so the failed page is requested again
            // next time.
            pageIndex--;
            adapter.loadMoreFail();
            toast(error);
        }
    }

    @CoreEvent(clientType = IPraiseClient.class)
    public void onCanceledPraise(long uid) {
        List<AttentionInfo> infoList = adapter.getData();
        if (!ListUtils.isListEmpty(infoList)) {
            // The iterator removes every valid entry matching uid, and the list is refreshed once
            // at the end.
            for (ListIterator<AttentionInfo> it = infoList.listIterator(); it.hasNext(); ) {
                AttentionInfo info = it.next();
                if (info.isValid() && info.getUid() == uid) {
                    it.remove();
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @CoreEvent(clientType = IRoomCoreClient.class)
    public void onGetUserRoom(RoomInfo roomInfo) {
        getDialogManager().dismissDialog();
        // A room uid above zero means the followed user is in a room. Otherwise a toast says they
        // are not in a room.
        if (roomInfo != null && roomInfo.getUid() > 0) {
            AVRoomActivity.enterRoomByType(this, roomInfo.getUid());
        } else {
            toast("对方不在房间内");
        }
    }

    @CoreEvent(clientType = IRoomCoreClient.class)
    public void onGetUserRoomFail(String error) {
        getDialogManager().dismissDialog();
        toast(error);
    }

    @Override
    public View.OnClickListener getLoadListener() {
        return view -> retryLoad(view);
    }

    private void retryLoad(View view) {
        // Retry always restarts from the first page and shows the loading state again.
        pageIndex = 1;
        showLoading();
        requestList();
    }

}
