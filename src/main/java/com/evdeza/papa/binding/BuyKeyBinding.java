package com.evdeza.papa.binding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Binding of dialog_buy_key as BuyKeyDialog sees it: the count field, the unit and total prices, the
 * hammer picture, and the close, -10, +10, field and buy views whose clicks go to the listener.
 */
public abstract class BuyKeyBinding extends ViewDataBinding {

    @Bindable
    protected View.OnClickListener mClick;
    @NonNull
    public final TextView btnAdd;
    @NonNull
    public final TextView btnSub;
    @NonNull
    public final EditText edtNum;
    @NonNull
    public final ImageView ivHammer;
    @NonNull
    public final TextView stvBuy;
    @NonNull
    public final TextView stvClose;
    @NonNull
    public final TextView tvTotalPrice;
    @NonNull
    public final TextView tvUnitPrice;

    protected BuyKeyBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
            , TextView btnAdd
            , TextView btnSub
            , EditText edtNum
            , ImageView ivHammer
            , TextView stvBuy
            , TextView stvClose
            , TextView tvTotalPrice
            , TextView tvUnitPrice
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnAdd = btnAdd;
        this.btnSub = btnSub;
        this.edtNum = edtNum;
        this.ivHammer = ivHammer;
        this.stvBuy = stvBuy;
        this.stvClose = stvClose;
        this.tvTotalPrice = tvTotalPrice;
        this.tvUnitPrice = tvUnitPrice;
    }

    /**
     * Receives the clicks of every clickable view of the layout; it tells them apart by view id.
     */
    public abstract void setClick(@Nullable View.OnClickListener click);

    @Nullable
    public View.OnClickListener getClick() {
        return mClick;
    }
}
