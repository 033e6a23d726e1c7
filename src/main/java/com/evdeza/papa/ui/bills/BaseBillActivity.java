/*
 * Shows one kind of bill as a paged list. Each subclass supplies a title, a row kind and the
 * request for a given page. Page 1 always replaces the whole list, from the first load, a
 * pull-to-refresh or a reload; later pages are appended when the list is scrolled to the end. The
 * page counter is shared state: it moves forward before a next-page request and is rolled back
 * when that request fails. A page shorter than PayModel.BILL_PAGE_SIZE ends loading more.
 */
package com.evdeza.papa.ui.bills;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.evdeza.papa.R;
import com.evdeza.papa.base.BaseActivity;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.pay.PayModel;
import com.evdeza.xchat_core.pay.bean.BillItem;
import com.evdeza.xchat_core.utils.net.ErrorConsumer;
import com.evdeza.xchat_core.utils.net.RxHelper;

import java.util.List;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

/**
 * 一种账单的分页列表：下拉刷新，滑到底加载下一页（每页 {@link PayModel#BILL_PAGE_SIZE} 条，新的在前）。
 * 子类给出标题、行的种类和某一页的请求。
 */
public abstract class BaseBillActivity extends BaseActivity {

    private SwipeRefreshLayout refreshLayout;
    private BillAdapter adapter;
    /**
     * 从 1 开始；刷新回到 1，加载更多时先加一
     */
    private int page = 1;
    /**
     * Only the pending next-page request is kept here, so that a refresh can cancel it.
     */
    private Disposable moreDisposable;

    protected abstract String getBillTitle();

    /**
     * {@link BillAdapter} 的 KIND_*
     */
    protected abstract int getBillKind();

    protected abstract Single<ServiceResult<List<BillItem>>> requestBills(int page);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bills);
        initTitleBar(getBillTitle());
        refreshLayout = findViewById(R.id.refreshLayout);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BillAdapter(this, getBillKind());
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this::loadNextPage, recyclerView);
        refreshLayout.setOnRefreshListener(this::refresh);
        // The refresh spinner is shown before the first load; onBills or onBillsFail turns it off.
        refreshLayout.setRefreshing(true);
        load();
    }

    @Override
    public void onReloadDate() {
        refreshLayout.setRefreshing(true);
        refresh();
    }

    private void refresh() {
        // This cancels an unfinished next-page request, so its rows can't be appended after the
        // fresh first page.
        if (moreDisposable != null) {
            moreDisposable.dispose();
        }
        page = 1;
        load();
    }

    private void loadNextPage() {
        page++;
        load();
    }

    private void load() {
        // The page is copied here because the field can change before the response comes back, and
        // the callbacks must know which page they are answering.
        final int requested = page;
        Disposable d = requestBills(requested)
                .compose(RxHelper.singleMainResult())
                .compose(bindToLifecycle())
                .subscribe(list -> onBills(requested, list), e -> onBillsFail(requested, e));
        // Page-1 requests are not stored, so a refresh never cancels another refresh.
        if (requested > 1) {
            moreDisposable = d;
        }
    }

    private void onBills(int requested, List<BillItem> list) {
        hideStatus();
        if (requested == 1) {
            refreshLayout.setRefreshing(false);
            adapter.setNewData(list);
            if (list.isEmpty()) {
                showNoData("暂无记录");
            }
        } else {
            adapter.addData(list);
            adapter.loadMoreComplete();
        }
        // Example: with a page size of 20, a page of 7 rows means there is nothing more to load,
        // so the adapter stops asking for more. This also applies to page 1.
        if (list.size() < PayModel.BILL_PAGE_SIZE) {
            adapter.loadMoreEnd(true);
        }
    }

    private void onBillsFail(int requested, Throwable e) {
        if (requested == 1) {
            refreshLayout.setRefreshing(false);
            // Clearing the list lets the network-error status show instead of stale rows.
            adapter.setNewData(null);
            showNetworkErr();
        } else {
            // The counter is rolled back so the next scroll to the end asks for the same page
            // again.
            page--;
            adapter.loadMoreFail();
        }
        toast(ErrorConsumer.getErrorMessage(e));
    }
}
