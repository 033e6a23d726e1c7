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
import android.widget.ImageView;

import com.evdeza.papa.base.PagedViewModel;

/**
 * Binding of activity_box_prize as BoxPrizeActivity sees it: the prize list, its pull-to-refresh
 * layout, the close button and the dimmed area around the panel. The presenter's items fill the
 * list; the handler gets the clicks.
 */
public abstract class BoxPrizeBinding extends ViewDataBinding {

    @Bindable
    protected PagedViewModel<?, ?> mPresenter;
    @Bindable
    protected View.OnClickListener mHandler;
    @NonNull
    public final ImageView ibClose;
    @NonNull
    public final View layoutOutside;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final SwipeRefreshLayout refreshLayout;
    @NonNull
    public final FrameLayout statusLayout;

    protected BoxPrizeBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
            , ImageView ibClose
            , View layoutOutside
            , RecyclerView recyclerView
            , SwipeRefreshLayout refreshLayout
            , FrameLayout statusLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ibClose = ibClose;
        this.layoutOutside = layoutOutside;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.statusLayout = statusLayout;
    }

    /**
     * The prize list whose items, loading flag and error the layout shows.
     */
    public abstract void setPresenter(@Nullable PagedViewModel<?, ?> presenter);

    @Nullable
    public PagedViewModel<?, ?> getPresenter() {
        return mPresenter;
    }

    /**
     * Receives the clicks of every clickable view of the layout; it tells them apart by view id.
     */
    public abstract void setHandler(@Nullable View.OnClickListener handler);

    @Nullable
    public View.OnClickListener getHandler() {
        return mHandler;
    }
}
