/*
 * Shows the signed-in user's followers as a list that loads ten at a time, with pull-to-refresh
 * and load-more on scroll. Every load goes through requestList. requestList disposes any earlier
 * request and records which page was asked for, so onListLoaded and onLoadError know whether to
 * replace the rows or append to them. Tapping a row opens that user's profile. Tapping the follow
 * button records the uid in pendingPraise and asks IPraiseCore to follow. IPraiseClient events
 * then update the matching rows, and only uids still in pendingPraise trigger a toast.
 */
package com.evdeza.papa.ui.relation;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evdeza.papa.R;
import com.evdeza.papa.base.BaseActivity;
import com.evdeza.papa.libcommon.utils.ListUtils;
import com.evdeza.papa.ui.relation.adapter.FansViewAdapter;
import com.evdeza.papa.ui.user.UserInfoActivity;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.praise.IPraiseClient;
import com.evdeza.xchat_core.praise.IPraiseCore;
import com.evdeza.xchat_core.user.AttentionCore;
import com.evdeza.xchat_core.user.bean.FansInfo;
import com.evdeza.xchat_core.user.bean.FansListInfo;
import com.evdeza.xchat_framework.coremanager.CoreEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.disposables.Disposable;

/**
 * 我的粉丝：分页列表（每页 10 个），下拉刷新、上拉加载更多。点一行打开他的资料页，“关注”按钮回关他。
 */
public class FansListActivity extends BaseActivity {

    /**
     * Used both as the request's page size and as the end test: a page with fewer than 10 entries
     * is treated as the last one.
     */
    private static final int PAGE_SIZE = 10;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private FansViewAdapter adapter;
    private final List<FansInfo> fansList = new ArrayList<>();
    /**
     * 从 1 开始的页号
     */
    private int pageIndex = 1;
    /**
     * 在这个页面上点了“关注”、还没有结果的 uid：只有它们的结果在这里提示
     */
    private final Set<Long> pendingPraise = new HashSet<>();
    /**
     * The list request still in flight. It is kept so the next request can dispose it first, which
     * stops a slow earlier page from arriving after a later one.
     */
    private Disposable request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_list);
        initTitleBar("我的粉丝");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Pull-to-refresh always restarts from page 1 through refresh.
        refreshLayout.setOnRefreshListener(this::refresh);

        adapter = new FansViewAdapter(fansList);
        adapter.setListener(new FansViewAdapter.FansListener() {
            @Override
            public void onSendClick(FansInfo info) {
            }

            @Override
            public void onItemClick(FansInfo info) {
                UserInfoActivity.Companion.start(FansListActivity.this, info.getUid());
            }

            @Override
            public void onAddAttentionClick(FansInfo info) {
                // The uid is recorded before the call, so onPraise can tell a follow made on this
                // page from one made elsewhere.
                pendingPraise.add(info.getUid());
                CoreManager2.getCore(IPraiseCore.class).praise(info.getUid());
            }
        });
        adapter.setOnLoadMoreListener(this::loadNextPage, recyclerView);
        recyclerView.setAdapter(adapter);

        showLoading();
        requestList();
    }

    private void refresh() {
        pageIndex = 1;
        // Load-more is switched off while page 1 reloads, so reaching the bottom cannot bump
        // pageIndex mid-refresh. onListLoaded or onLoadError switches it back on.
        adapter.setEnableLoadMore(false);
        requestList();
    }

    private void loadNextPage() {
        pageIndex++;
        requestList();
    }

    private void requestList() {
        if (request != null) {
            request.dispose();
        }
        // Copied into a final local so both callbacks receive the page this request was made for,
        // even if pageIndex changes before the result arrives.
        final int page = pageIndex;
        request = CoreManager2.getCore(AttentionCore.class)
                .getFansList(CoreManager2.getCore(IAuthCore.class).getCurrentUid(), page, PAGE_SIZE)
                .subscribe(info -> onListLoaded(info, page), throwable -> onLoadError(throwable.getMessage(), page));
        mCompositeDisposable.add(request);
    }

    /**
     * Page 1 replaces all rows and later pages append. For example, page 1 with 10 entries enables
     * load-more, and a page 2 with 4 entries is appended and then ends loading.
     */
    private void onListLoaded(FansListInfo info, int page) {
        List<FansInfo> list = info.getFansList();
        if (page == 1) {
            refreshLayout.setRefreshing(false);
            // An empty first page clears any old rows and shows the empty state instead of the
            // list.
            if (ListUtils.isListEmpty(list)) {
                adapter.setNewData(new ArrayList<>());
                showNoData("还没有粉丝");
                return;
            }
            hideStatus();
            adapter.setNewData(list);
            // Load-more is offered only after a full page: 10 entries enable it, 7 leave it off.
            adapter.setEnableLoadMore(list.size() >= PAGE_SIZE);
        } else {
            // An empty later page means the previous page happened to be exactly the last full
            // one.
            if (ListUtils.isListEmpty(list)) {
                adapter.loadMoreEnd(true);
                return;
            }
            adapter.addData(list);
            if (list.size() < PAGE_SIZE) {
                adapter.loadMoreEnd(true);
            } else {
                adapter.loadMoreComplete();
            }
        }
    }

    /**
     * Errors are split by page. A failed page 1 either shows the network-error state when no rows
     * exist or keeps the old rows. A failed later page rolls pageIndex back.
     */
    private void onLoadError(String error, int page) {
        if (page == 1) {
            refreshLayout.setRefreshing(false);
            adapter.setEnableLoadMore(true);
            if (ListUtils.isListEmpty(adapter.getData())) {
                showNetworkErr();
            } else {
                // After a failed refresh with rows still shown, pageIndex is rounded up from the
                // row count so the next load-more asks for the following page. For example, 20
                // rows give (20 + 9) / 10 = 2, and the next load asks for page 3.
                pageIndex = (adapter.getData().size() + PAGE_SIZE - 1) / PAGE_SIZE;
                toast(error);
            }
        } else {
            // 失败的页下次重试
            pageIndex = page - 1;
            // With pageIndex rolled back, the adapter's retry calls loadNextPage again. For
            // example, a failed page 3 sets pageIndex to 2, so the retry requests page 3.
            adapter.loadMoreFail();
            toast(error);
        }
    }

    /**
     * Retry action for the status views: it shows loading again and restarts from page 1.
     */
    @Override
    public View.OnClickListener getLoadListener() {
        return view -> {
            showLoading();
            refresh();
        };
    }

    /**
     * 关注状态变了（这里或别的页面）：刷新对应那一行的“关注”按钮
     */
    private void updateLike(long uid, boolean like) {
        // Scans every row, because the event can come from this page or another one. Only rows
        // whose flag differs are redrawn, and each position is shifted by the header count because
        // adapter positions include headers.
        List<FansInfo> data = adapter.getData();
        for (int i = 0; i < data.size(); i++) {
            FansInfo info = data.get(i);
            if (info.getUid() == uid && info.isLike() != like) {
                info.setLike(like);
                adapter.notifyItemChanged(i + adapter.getHeaderLayoutCount());
            }
        }
    }

    @CoreEvent(clientType = IPraiseClient.class)
    public void onPraise(long likedUid) {
        updateLike(likedUid, true);
        // remove returns true only for uids followed from this page, so each tap gives one success
        // toast. Follows made elsewhere only update the row.
        if (pendingPraise.remove(likedUid)) {
            toast("关注成功，相互关注可成为好友哦！");
        }
    }

    @CoreEvent(clientType = IPraiseClient.class)
    public void onPraiseFaith(String error) {
        // The failure event carries no uid, so one failure clears every pending uid and shows its
        // message once. When nothing is pending, the failure belongs to another page and is
        // ignored.
        if (!pendingPraise.isEmpty()) {
            pendingPraise.clear();
            toast(error);
        }
    }

    @CoreEvent(clientType = IPraiseClient.class)
    public void onCanceledPraise(long canceledUid) {
        // A cancelled follow only flips the row's button and shows no toast.
        updateLike(canceledUid, false);
    }
}
