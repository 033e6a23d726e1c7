package com.evdeza.papa.binding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

/**
 * Binding of activity_box_prize_record as BoxPrizeRecordActivity sees it: the pager of record
 * fragments, the close button and the area around the panel, both sending clicks to the handler.
 */
public abstract class BoxPrizeRecordBinding extends ViewDataBinding {

    @Bindable
    protected View.OnClickListener mHandler;
    @NonNull
    public final ImageView ibClose;
    @NonNull
    public final View layoutOutside;
    @NonNull
    public final ViewPager viewPager;

    protected BoxPrizeRecordBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
            , ImageView ibClose
            , View layoutOutside
            , ViewPager viewPager
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ibClose = ibClose;
        this.layoutOutside = layoutOutside;
        this.viewPager = viewPager;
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
