package com.evdeza.papa.binding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evdeza.xchat_core.decoration.bean.HeadWearInfo;

/**
 * Base for head wear cells bound to one HeadWearInfo. ivHeadWear is left to the adapter, which
 * loads the picture into it; llRoot is the cell, whose background marks the selected one.
 */
public abstract class AbstractHeadWearBinding extends ViewDataBinding {

    @Bindable
    protected HeadWearInfo mHeadWearInfo;
    @NonNull
    public final ImageView ivHeadWear;
    @NonNull
    public final LinearLayout llRoot;

    protected AbstractHeadWearBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
            , ImageView ivHeadWear
            , LinearLayout llRoot
    ) {
        // HeadWearBinding passes 0: there are no observable fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.ivHeadWear = ivHeadWear;
        this.llRoot = llRoot;
    }

}
