package com.evdeza.papa.binding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeza.xchat_core.decoration.bean.HeadWearInfo;

/**
 * Base for the "my decoration" cell bound to one HeadWearInfo: name, price, remaining days, buy or
 * renew button and in-use marker. ivHeadWear (the view with id iv_car_cover) is left to the
 * adapter, which loads the picture into it; tvNoUser is the "none" label of the first cell.
 */
public abstract class AbstractCarItemBinding extends ViewDataBinding {

    @Bindable
    protected HeadWearInfo mHeadWearInfo;
    @NonNull
    public final ImageView ivHeadWear;
    @NonNull
    public final ImageView ivUsing;
    @NonNull
    public final TextView tvBuyOrRenew;
    @NonNull
    public final TextView tvCarName;
    @NonNull
    public final TextView tvNoUser;
    @NonNull
    public final TextView tvPrice;
    @NonNull
    public final TextView tvRemainDay;
    @NonNull
    public final TextView tvUse;

    /**
     * Views must be passed in this parameter order, which CarItemBinding follows. Six of them are
     * TextViews, so a wrong position lands in the wrong field without a cast failure.
     */
    protected AbstractCarItemBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
            , ImageView ivHeadWear
            , ImageView ivUsing
            , TextView tvBuyOrRenew
            , TextView tvCarName
            , TextView tvPrice
            , TextView tvRemainDay
            , TextView tvNoUser
            , TextView tvUse
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivHeadWear = ivHeadWear;
        this.ivUsing = ivUsing;
        this.tvBuyOrRenew = tvBuyOrRenew;
        this.tvCarName = tvCarName;
        this.tvPrice = tvPrice;
        this.tvRemainDay = tvRemainDay;
        this.tvNoUser = tvNoUser;
        this.tvUse = tvUse;
    }

}
