package com.evdeza.papa.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evdeza.papa.base.TitleBar;
import com.evdeza.papa.ui.widget.magicindicator.MagicIndicator;

/**
 * Binding of activity_select_friend as SelectFriendActivity sees it (the screen names it GiftApi;
 * DataBinderMapperImpl creates its subclass ActivitySelectFriendBinding): the title bar, the tab
 * indicator and the pager of friend lists.
 */
public abstract class GiftApi extends ViewDataBinding {

    @NonNull
    public final MagicIndicator magicIndicator;
    @NonNull
    public final TitleBar titleBar;
    @NonNull
    public final ViewPager viewPager;

    protected GiftApi(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
            , MagicIndicator magicIndicator
            , TitleBar titleBar
            , ViewPager viewPager
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.magicIndicator = magicIndicator;
        this.titleBar = titleBar;
        this.viewPager = viewPager;
    }
}
