package com.evdeza.papa.binding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

/**
 * Binding of dialog_key_deficiency as KeyDeficiencyDialog sees it: the message text and the cancel
 * and buy buttons, whose clicks go to the listener.
 */
public abstract class KeyDeficiencyBinding extends ViewDataBinding {

    @Bindable
    protected View.OnClickListener mClick;
    @NonNull
    public final TextView stvBuy;
    @NonNull
    public final TextView stvClose;
    @NonNull
    public final TextView tvContent;

    protected KeyDeficiencyBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
            , TextView stvBuy
            , TextView stvClose
            , TextView tvContent
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.stvBuy = stvBuy;
        this.stvClose = stvClose;
        this.tvContent = tvContent;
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
