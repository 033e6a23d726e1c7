package com.evdeza.papa.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGAImageView;

/**
 * Binding of activity_decoration_store as DecorationStoreActivity sees it (the screen names it
 * DecorationApi; DataBinderMapperImpl creates its subclass ActivityDecorationStoreBinding). It holds
 * the avatar preview, the tabs and pager, the price bar and the car detail panel. position is the
 * selected tab (0 head wear, 1 cars) and isSelf tells whether the store is the current user's.
 */
public abstract class DecorationApi extends ViewDataBinding {

    @Bindable
    protected View.OnClickListener mClick;
    @Bindable
    protected int mPosition;
    @Bindable
    protected boolean mIsSelf;
    @NonNull
    public final ImageView ivAvatar;
    @NonNull
    public final ImageView ivAvatarBackground;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final ImageView ivHeadWear;
    @NonNull
    public final LinearLayout layoutCarDetail;
    @NonNull
    public final LinearLayout layoutPrice;
    @NonNull
    public final SVGAImageView svgaCarEffect;
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final TextView tvBuy;
    @NonNull
    public final TextView tvCarBuy;
    @NonNull
    public final TextView tvCarCancel;
    @NonNull
    public final TextView tvCarName;
    @NonNull
    public final TextView tvCarPrice;
    @NonNull
    public final TextView tvEdit;
    @NonNull
    public final TextView tvGoSend;
    @NonNull
    public final TextView tvPrice;
    @NonNull
    public final TextView tvSend;
    @NonNull
    public final ViewPager viewPager;

    protected DecorationApi(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
            , ImageView ivAvatar
            , ImageView ivAvatarBackground
            , ImageView ivBack
            , ImageView ivHeadWear
            , LinearLayout layoutCarDetail
            , LinearLayout layoutPrice
            , SVGAImageView svgaCarEffect
            , TabLayout tabLayout
            , TextView tvBuy
            , TextView tvCarBuy
            , TextView tvCarCancel
            , TextView tvCarName
            , TextView tvCarPrice
            , TextView tvEdit
            , TextView tvGoSend
            , TextView tvPrice
            , TextView tvSend
            , ViewPager viewPager
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivAvatar = ivAvatar;
        this.ivAvatarBackground = ivAvatarBackground;
        this.ivBack = ivBack;
        this.ivHeadWear = ivHeadWear;
        this.layoutCarDetail = layoutCarDetail;
        this.layoutPrice = layoutPrice;
        this.svgaCarEffect = svgaCarEffect;
        this.tabLayout = tabLayout;
        this.tvBuy = tvBuy;
        this.tvCarBuy = tvCarBuy;
        this.tvCarCancel = tvCarCancel;
        this.tvCarName = tvCarName;
        this.tvCarPrice = tvCarPrice;
        this.tvEdit = tvEdit;
        this.tvGoSend = tvGoSend;
        this.tvPrice = tvPrice;
        this.tvSend = tvSend;
        this.viewPager = viewPager;
    }

    /**
     * Receives the clicks of every clickable view of the layout; it tells them apart by view id.
     */
    public abstract void setClick(@Nullable View.OnClickListener click);

    @Nullable
    public View.OnClickListener getClick() {
        return mClick;
    }

    /**
     * The selected tab: 0 head wear, 1 cars.
     */
    public abstract void setPosition(int position);

    public int getPosition() {
        return mPosition;
    }

    /**
     * True when the store shown is the current user's own.
     */
    public abstract void setIsSelf(boolean isSelf);

    public boolean getIsSelf() {
        return mIsSelf;
    }
}
