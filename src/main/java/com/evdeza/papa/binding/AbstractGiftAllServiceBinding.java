package com.evdeza.papa.binding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeza.xchat_core.noble.AllServiceGiftProtocol;

/**
 * Base for the four whole-server gift notice layouts (dialog_gift_all_service and its level one,
 * two and three variants), which hold the same views: the gift picture bound to giftBean, the
 * notice text that the dialog writes, and "go watch" and close, whose clicks go to the listener.
 */
public abstract class AbstractGiftAllServiceBinding extends ViewDataBinding {

    @Bindable
    protected AllServiceGiftProtocol.DataBean mGiftBean;
    @Bindable
    protected View.OnClickListener mClick;
    @NonNull
    public final ImageView ivClose;
    @NonNull
    public final ImageView ivGift;
    @NonNull
    public final TextView tvContent;
    @NonNull
    public final TextView tvGoWatch;

    protected AbstractGiftAllServiceBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
            , ImageView ivClose
            , ImageView ivGift
            , TextView tvContent
            , TextView tvGoWatch
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivClose = ivClose;
        this.ivGift = ivGift;
        this.tvContent = tvContent;
        this.tvGoWatch = tvGoWatch;
    }

    /**
     * The broadcast gift shown by the notice.
     */
    public abstract void setGiftBean(@Nullable AllServiceGiftProtocol.DataBean giftBean);

    @Nullable
    public AllServiceGiftProtocol.DataBean getGiftBean() {
        return mGiftBean;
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
