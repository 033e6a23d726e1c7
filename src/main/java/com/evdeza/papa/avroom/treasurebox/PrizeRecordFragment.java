/*
 * Shows a paged list of prize records with pull-to-refresh and load-more, and toggles an empty
 * view after each load. newInstance stores sortType and eggType in the arguments. initData reads
 * them back to build a PrizeRecordDataSource bound to the layout. Every load path goes through
 * loadData.
 */
package com.evdeza.papa.avroom.treasurebox;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evdeza.papa.R;
import com.evdeza.papa.base.BaseBindingFragment;
import com.evdeza.papa.binding.PrizeRecordBinding;
import com.evdeza.papa.bindadapter.BaseAdapter;
import com.evdeza.papa.libcommon.annotation.LayoutResId;
import com.evdeza.xchat_core.room.bean.PrizeInfo;

@LayoutResId(layoutResId = R.layout.fragment_recycler_view_bind_no_bg)
public class PrizeRecordFragment extends BaseBindingFragment<PrizeRecordBinding>
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private BaseAdapter<PrizeInfo> adapter;
    private PrizeRecordDataSource dataSource;

    @Override
    public void initData() {
        // The defaults "time" and 0 apply when a key is absent from the arguments bundle.
        String sortType = getArguments().getString("sortType", "time");
        int eggType = getArguments().getInt("eggType", 0);
        dataSource = new PrizeRecordDataSource(binding, sortType, eggType);
        adapter = new BaseAdapter<>(R.layout.list_item_price_record, 6);
        binding.setViewModel(dataSource);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        binding.recyclerView.setAdapter(adapter);
        binding.swipeRefresh.setOnRefreshListener(this);
        loadData(false);
        adapter.setOnLoadMoreListener(this, binding.recyclerView);
    }


    private void loadData(boolean isLoadMore) {
        // The request is tied to the fragment lifecycle. doFinally refreshes the empty view after
        // success and error alike.
        dataSource.loadData(isLoadMore).compose(bindToLifecycle()).doFinally(() -> refreshEmptyState()).subscribe();
    }

    private void refreshEmptyState() throws Exception {
        // The empty view shows only when the adapter holds no items once the load has finished.
        setEmptyVisible(adapter.getItemCount() == 0);
    }


    private void setEmptyVisible(boolean emptyVisible) {
        binding.emptyView.setVisibility(emptyVisible ? View.VISIBLE : View.GONE);
    }


    public static PrizeRecordFragment newInstance(String sortType, int eggType) {
        Bundle bundle = new Bundle();
        bundle.putString("sortType", sortType);
        bundle.putInt("eggType", eggType);
        PrizeRecordFragment fragment = new PrizeRecordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onRetry() {
        loadData(false);
        showLoading();
    }

    @Override
    public void onRefresh() {
        loadData(false);
    }

    @Override
    public void onLoadMoreRequested() {
        // Load-more passes true, while refresh and retry reload with false.
        loadData(true);
    }
}
