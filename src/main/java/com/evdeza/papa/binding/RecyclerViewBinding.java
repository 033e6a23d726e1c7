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

import com.evdeza.papa.base.PagedViewModel;

/**
 * Binding of fragment_rexylerview_bind as HeadWearFragment and HeadWearListProvider see it: a list
 * in a pull-to-refresh layout and the status container. The view model's items fill the list.
 */
public abstract class RecyclerViewBinding extends ViewDataBinding {

    @Bindable
    protected PagedViewModel<?, ?> mViewModel;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final FrameLayout statusLayout;
    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    protected RecyclerViewBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
            , RecyclerView recyclerView
            , FrameLayout statusLayout
            , SwipeRefreshLayout swipeRefreshLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.statusLayout = statusLayout;
        this.swipeRefreshLayout = swipeRefreshLayout;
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
