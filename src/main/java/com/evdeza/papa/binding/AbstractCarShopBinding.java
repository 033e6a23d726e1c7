package com.evdeza.papa.binding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeza.xchat_core.car.CarInfo;

/**
 * Base for the car shop cell bound to one CarInfo. rlRoot is the cell (the adapter sets its
 * selected background) and tvTryDrive the try-drive button.
 */
public abstract class AbstractCarShopBinding extends ViewDataBinding {

    @Bindable
    protected CarInfo mCarInfo;
    @NonNull
    public final ImageView ivCarCover;
    @NonNull
    public final LinearLayout rlRoot;
    @NonNull
    public final TextView tvTryDrive;

    protected AbstractCarShopBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
            , ImageView ivCarCover
            , LinearLayout rlRoot
            , TextView tvTryDrive
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivCarCover = ivCarCover;
        this.rlRoot = rlRoot;
        this.tvTryDrive = tvTryDrive;
    }

    /**
     * The car shown by the cell.
     */
    public abstract void setCarInfo(@Nullable CarInfo carInfo);

    @Nullable
    public CarInfo getCarInfo() {
        return mCarInfo;
    }
}
