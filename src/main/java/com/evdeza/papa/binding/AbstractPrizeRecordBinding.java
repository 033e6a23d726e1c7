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

/**
 * Base for prize record rows bound to one PrizeInfo: picture, name, count and time. A subclass
 * finds the five views and passes them in the constructor's parameter order.
 */
public abstract class AbstractPrizeRecordBinding extends ViewDataBinding {

    @Bindable
    protected PrizeInfo mPrizeInfo;
    @NonNull
    public final LinearLayout avatar;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final TextView subtitle;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView tvDate;

    protected AbstractPrizeRecordBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
            , LinearLayout avatar
            , ImageView icon
            , TextView title
            , TextView subtitle
            , TextView tvDate
    ) {
        // PrizeRecordBinding2 passes 0: there are no observable fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.avatar = avatar;
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
        this.tvDate = tvDate;
    }

}
