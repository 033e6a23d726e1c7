/*
 * Abstract base for a wallet row binding that keeps a bindable WalletInfo model and final
 * references to twelve views: two dividers, a line view, an icon, seven text views and a withdraw
 * button. A subclass finds the views and passes them through the constructor, which stores each
 * one once. Filling the model field is left to subclass code.
 */
package com.evdeza.papa.binding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeza.xchat_core.pay.bean.WalletInfo;

public abstract class AbstractWalletBinding extends ViewDataBinding {

    /**
     * Protected, so only subclass code assigns it. Nothing in this class reads it.
     */
    @Bindable
    protected WalletInfo mWalletInfo;
    @NonNull
    public final View bottomDivider;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final View lineView;
    @NonNull
    public final TextView balanceText;
    @NonNull
    public final TextView dateText;
    @NonNull
    public final TextView amountText;
    @NonNull
    public final TextView hintText;
    @NonNull
    public final TextView countText;
    @NonNull
    public final TextView statusText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final Button withdrawButton;
    @NonNull
    public final View topDivider;

    /**
     * The arguments arrive in a different order from the field declarations. Seven of them are
     * TextViews, so swapping two of those still compiles but wires a view to the wrong field.
     */
    protected AbstractWalletBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
            , View bottomDivider
            , Button withdrawButton
            , View lineView
            , ImageView iconView
            , TextView balanceText
            , TextView titleText
            , TextView amountText
            , TextView hintText
            , TextView countText
            , TextView dateText
            , TextView statusText
            , View topDivider
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomDivider = bottomDivider;
        this.withdrawButton = withdrawButton;
        this.lineView = lineView;
        this.iconView = iconView;
        this.balanceText = balanceText;
        this.titleText = titleText;
        this.amountText = amountText;
        this.hintText = hintText;
        this.countText = countText;
        this.dateText = dateText;
        this.statusText = statusText;
        this.topDivider = topDivider;
    }

}
