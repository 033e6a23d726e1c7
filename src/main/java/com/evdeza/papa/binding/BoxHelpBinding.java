package com.evdeza.papa.binding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

/**
 * Binding of activity_box_help as BoxHelpActivity sees it: the rule image and the close button,
 * whose click goes to the handler.
 */
public abstract class BoxHelpBinding extends ViewDataBinding {

    @Bindable
    protected View.OnClickListener mHandler;
    @NonNull
    public final ImageView ibClose;
    @NonNull
    public final ImageView ruleImage;

    protected BoxHelpBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
            , ImageView ibClose
            , ImageView ruleImage
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ibClose = ibClose;
        this.ruleImage = ruleImage;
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
