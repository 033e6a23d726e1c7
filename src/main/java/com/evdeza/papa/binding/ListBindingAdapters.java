package com.evdeza.papa.binding;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * What the list layouts bind from a PagedViewModel: its items into the list adapter, its loading
 * flag into the pull-to-refresh spinner, and the end of the pages or a failed page into the
 * adapter's load-more footer. Only a BaseQuickAdapter set on the RecyclerView is fed; the screens
 * set theirs before the first binding pass.
 */
final class ListBindingAdapters {

    private ListBindingAdapters() {
    }

    /**
     * Hands the view model's own list to the adapter, so the adapter always reads the current
     * items (a screen that counts them right after a load sees the new count). setNewData also
     * redraws and re-arms load-more; a last page shorter than pageSize then ends it, for example
     * 12 records with a page size of 50.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void setItems(RecyclerView recyclerView, List<?> items, List<?> lastPage, int pageSize) {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (!(adapter instanceof BaseQuickAdapter)) {
            return;
        }
        BaseQuickAdapter quickAdapter = (BaseQuickAdapter) adapter;
        quickAdapter.setNewData((List) items);
        if (lastPage != null && lastPage.size() < pageSize) {
            quickAdapter.loadMoreEnd();
        }
    }

    /**
     * A failed load while the adapter waits for a next page turns its footer into "tap to retry".
     * A failed fresh load leaves the list as it was.
     */
    static void setLoadError(RecyclerView recyclerView, Throwable error) {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (error != null && adapter instanceof BaseQuickAdapter && ((BaseQuickAdapter<?, ?>) adapter).isLoading()) {
            ((BaseQuickAdapter<?, ?>) adapter).loadMoreFail();
        }
    }

    static void setRefreshing(SwipeRefreshLayout refreshLayout, boolean refreshing) {
        // A pull by the user has already started the spinner; setting it again would restart it.
        if (refreshLayout.isRefreshing() != refreshing) {
            refreshLayout.setRefreshing(refreshing);
        }
    }
}
