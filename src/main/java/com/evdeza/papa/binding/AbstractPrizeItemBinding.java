/*
 * Abstract base for a prize list item binding. It holds a PrizeInfo model and four views. A
 * subclass such as PrizeItemBinding finds the views, stores the model in mPrizeInfo and writes its
 * fields into those views.
 */
package com.evdeza.papa.binding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeza.xchat_core.room.bean.PrizeInfo;

public abstract class AbstractPrizeItemBinding extends ViewDataBinding {

    /**
     * Model for the row. It is protected so the subclass setter can assign it before it requests a
     * rebind.
     */
    @Bindable
    protected PrizeInfo mPrizeInfo;
    @NonNull
    public final LinearLayout avatar;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView subtitle;

    protected AbstractPrizeItemBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
            , LinearLayout avatar
            , ImageView icon
            , TextView title
            , TextView subtitle
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatar = avatar;
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
    }

}
