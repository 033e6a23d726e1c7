/*
 * Shows a paged, pull-to-refresh list of sent decoration bills, using the same presenter and
 * adapter as the received list. onCreate loads page 1, a pull resets to page 1, and reaching the
 * end requests the next page. The success and failure callbacks use the shared page field to
 * choose between replacing and appending rows, so every path changes page before calling
 * requestBillList.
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
public class DecorationsSendActivity extends BaseMvpActivity<DecorationBillView, DecorationBillPresent> implements
        DecorationBillView {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private DecorationBillAdapter billAdapter;
    /**
     * 1-based page of the last request. Only refresh, load-more and the failure rollback write it.
     */
    private int page = 1;


    public static void start(Context context) {
        context.startActivity(new Intent(context, DecorationsSendActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bills);
        initViews();
        requestBillList();
    }

    private void initViews() {
        initTitle(getString(R.string.decorations_send));
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);

        refreshLayout.setOnRefreshListener(() -> refreshList());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        billAdapter = new DecorationBillAdapter(this, false);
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
        // Passes 1 as the first argument, where DecorationsReceivedActivity passes 0. The page
        // argument is the field as last set.
        getMvpPresenter().requestDecorationBillList(1, page);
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
        // Fewer than 10 rows, or a null list, marks the end of the data. For example, a first page
        // of 4 rows fills the list and disables load-more at once.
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
            // Undoes the increment from loadNextPage so the failed page is requested again. For
            // example, a failed page 2 returns page to 1, and the next scroll asks for 2 again.
            page--;
            billAdapter.loadMoreComplete();
        }
    }

    @Override
    protected int getBackgroundColorRes() {
        return R.color.blue_center;
    }
}
