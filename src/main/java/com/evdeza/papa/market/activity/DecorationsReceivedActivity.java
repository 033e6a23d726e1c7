/*
 * Shows a paged, pull-to-refresh list of received decoration bills. onCreate builds the list and
 * loads page 1. A pull resets page to 1, a scroll to the end increments it, and each request goes
 * to the presenter using the shared page field. The presenter answers through
 * requestBillListSuccess or requestBillListFail, which read that same field to decide whether to
 * replace or append rows, so page must be updated before the request is sent.
 */
package com.evdeza.papa.market.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.evdeza.papa.R;
import com.evdeza.papa.base.BaseMvpActivity;
import com.evdeza.papa.libcommon.base.presenter.CreatePresenter;
import com.evdeza.papa.market.adapter.DecorationBillAdapter;
import com.evdeza.xchat_core.market.bean.DecorationBill;
import com.evdeza.xchat_core.market.presenter.DecorationBillPresent;
import com.evdeza.xchat_core.market.view.DecorationBillView;

import java.util.List;

@CreatePresenter(presenterClass = DecorationBillPresent.class)
public class DecorationsReceivedActivity extends BaseMvpActivity<DecorationBillView, DecorationBillPresent> implements
        DecorationBillView {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private DecorationBillAdapter billAdapter;
    /**
     * Current 1-based page. Only refreshList, loadNextPage and the rollback on failure change it.
     */
    private int page = 1;


    public static void start(Context context) {
        context.startActivity(new Intent(context, DecorationsReceivedActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bills);
        initViews();
        requestBillList();
    }

    private void initViews() {
        initTitle(getString(R.string.decorations_received));
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);

        refreshLayout.setOnRefreshListener(() -> refreshList());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        billAdapter = new DecorationBillAdapter(this, true);
        recyclerView.setAdapter(billAdapter);
        billAdapter.setOnLoadMoreListener(() -> loadNextPage(), recyclerView);
    }

    private void refreshList() {
        page = 1;
        requestBillList();
    }

    private void loadNextPage() {
        page++;
        requestBillList();
    }

    private void requestBillList() {
        // The first argument is 0 here, while DecorationsSendActivity passes 1 to the same
        // presenter call with the same page handling.
        getMvpPresenter().requestDecorationBillList(0, page);
    }


    @Override
    public void requestBillListSuccess(List<DecorationBill> data) {
        hideStatus();
        if (page == 1) {
            refreshLayout.setRefreshing(false);
            if (data != null && data.size() > 0) {
                billAdapter.setNewData(data);
            } else {
                showNoData("暂无记录");
            }
        } else {
            billAdapter.addData(data);
            billAdapter.loadMoreComplete();
        }
        // A page with fewer than 10 entries, or no list at all, is treated as the last one. For
        // example, 7 rows arriving on page 2 are appended and load-more then stops.
        if (data == null || data.size() < 10) {
            billAdapter.loadMoreEnd(true);
        }
    }

    @Override
    public void requestBillListFail() {
        if (page == 1) {
            refreshLayout.setRefreshing(false);
            billAdapter.setNewData(null);
            showNetworkErr();
        } else {
            // Rolls the page back so the next load-more asks for the same page again. For example,
            // a failure on page 3 leaves page at 2, and the retry increments it back to 3.
            page--;
            billAdapter.loadMoreComplete();
        }
    }

    @Override
    protected int getBackgroundColorRes() {
        return R.color.blue_center;
    }
}
