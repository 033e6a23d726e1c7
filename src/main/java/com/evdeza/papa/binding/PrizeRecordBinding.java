package com.evdeza.papa.binding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evdeza.papa.base.PagedViewModel;

/**
 * Binding of fragment_recycler_view_bind_no_bg as PrizeRecordFragment and PrizeRecordDataSource see
 * it: a list in a pull-to-refresh layout, an empty view and the status container. The view model's
 * items fill the list.
 */
public abstract class PrizeRecordBinding extends ViewDataBinding {

    @Bindable
    protected PagedViewModel<?, ?> mViewModel;
    @NonNull
    public final TextView emptyView;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final FrameLayout statusLayout;
    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    protected PrizeRecordBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
            , TextView emptyView
            , RecyclerView recyclerView
            , FrameLayout statusLayout
            , SwipeRefreshLayout swipeRefresh
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.emptyView = emptyView;
        this.recyclerView = recyclerView;
        this.statusLayout = statusLayout;
        this.swipeRefresh = swipeRefresh;
    }

    /**
     * The paged list whose items, loading flag and error the layout shows.
     */
    public abstract void setViewModel(@Nullable PagedViewModel<?, ?> viewModel);

    @Nullable
    public PagedViewModel<?, ?> getViewModel() {
        return mViewModel;
    }
}
