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

/**
 * Binding of activity_share_prize as SharePrizeActivity sees it: prizeContent is drawn into the
 * picture, previewImage shows it once saved, and the save and share buttons send their clicks to
 * the click listener.
 */
public abstract class SharePrizeBinding extends ViewDataBinding {

    @Bindable
    protected View.OnClickListener mClick;
    @NonNull
    public final ImageView previewImage;
    @NonNull
    public final LinearLayout prizeContent;
    @NonNull
    public final TextView savePicture;
    @NonNull
    public final TextView sharePicture;

    protected SharePrizeBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
            , ImageView previewImage
            , LinearLayout prizeContent
            , TextView savePicture
            , TextView sharePicture
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.previewImage = previewImage;
        this.prizeContent = prizeContent;
        this.savePicture = savePicture;
        this.sharePicture = sharePicture;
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
