/*
 * Declares the typed view references and the two bindable variables of the me-page layout. A
 * concrete subclass such as FragmentMeBinding2 finds the views, passes them to the constructor in
 * its parameter order, and implements the two setters that store the variables and schedule a
 * rebind. The getters only return what the last setter stored, so this class holds state but
 * writes nothing to the views itself.
 */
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

import com.evdeza.views.svga.HeadwearView;
import com.evdeza.xchat_core.user.bean.UserInfo;

/**
 * Binding of fragment_me as MeFragment sees it (DataBinderMapperImpl creates its subclass
 * FragmentMeBinding2). userInfo fills the user card; clickHandler gets the clicks of the card and
 * of every entry.
 */
public abstract class FragmentMeBinding extends ViewDataBinding {

    /**
     * Written only by the subclass setter; null is allowed, and FragmentMeBinding2 then clears the
     * avatar and nick and shows 0 for the id and counts.
     */
    @Bindable
    protected UserInfo mUserInfo;
    /**
     * One listener is shared by every clickable view; a null value removes the listeners on the
     * next rebind.
     */
    @Bindable
    protected View.OnClickListener mClickHandler;
    @NonNull
    public final LinearLayout flMeNoble;
    /**
     * FragmentMeBinding2 binds no data or listener to this view, ivCharmLevel, ivUserLevel,
     * labelView, tvNobleRemainTime or tvUnread; they are only exposed as references.
     */
    @NonNull
    public final HeadwearView headWear;
    @NonNull
    public final ImageView ivCharmLevel;
    @NonNull
    public final ImageView ivUserHead;
    @NonNull
    public final ImageView ivUserLevel;
    @NonNull
    public final ImageView labelView;
    @NonNull
    public final LinearLayout llUserName;
    @NonNull
    public final LinearLayout meItemCarShop;
    @NonNull
    public final TextView meItemCharge;
    @NonNull
    public final TextView meItemContactUs;
    @NonNull
    public final TextView meItemHelp;
    @NonNull
    public final TextView meItemSetting;
    @NonNull
    public final TextView meItemWallet;
    @NonNull
    public final TextView tvNobleRemainTime;
    @NonNull
    public final TextView tvUnread;
    @NonNull
    public final TextView tvUserAttentionText;
    @NonNull
    public final TextView tvUserAttentions;
    @NonNull
    public final TextView tvUserEdit;
    @NonNull
    public final TextView tvUserFanText;
    @NonNull
    public final TextView tvUserFans;

    /**
     * Parameters are sorted by field name, not by position in the layout, so a subclass must pass
     * each view in the matching slot; swapping two views of the same type would pass its casts and
     * bind the wrong view.
     */
    protected FragmentMeBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
            , LinearLayout flMeNoble
            , HeadwearView headWear
            , ImageView ivCharmLevel
            , ImageView ivUserHead
            , ImageView ivUserLevel
            , ImageView labelView
            , LinearLayout llUserName
            , LinearLayout meItemCarShop
            , TextView meItemCharge
            , TextView meItemContactUs
            , TextView meItemHelp
            , TextView meItemSetting
            , TextView meItemWallet
            , TextView tvNobleRemainTime
            , TextView tvUnread
            , TextView tvUserAttentionText
            , TextView tvUserAttentions
            , TextView tvUserEdit
            , TextView tvUserFanText
            , TextView tvUserFans
    ) {
        // _localFieldCount is the number of observable objects the base class tracks;
        // FragmentMeBinding2 passes 0 because it observes none.
        super(_bindingComponent, _root, _localFieldCount);
        this.flMeNoble = flMeNoble;
        this.headWear = headWear;
        this.ivCharmLevel = ivCharmLevel;
        this.ivUserHead = ivUserHead;
        this.ivUserLevel = ivUserLevel;
        this.labelView = labelView;
        this.llUserName = llUserName;
        this.meItemCarShop = meItemCarShop;
        this.meItemCharge = meItemCharge;
        this.meItemContactUs = meItemContactUs;
        this.meItemHelp = meItemHelp;
        this.meItemSetting = meItemSetting;
        this.meItemWallet = meItemWallet;
        this.tvNobleRemainTime = tvNobleRemainTime;
        this.tvUnread = tvUnread;
        this.tvUserAttentionText = tvUserAttentionText;
        this.tvUserAttentions = tvUserAttentions;
        this.tvUserEdit = tvUserEdit;
        this.tvUserFanText = tvUserFanText;
        this.tvUserFans = tvUserFans;
    }

    /**
     * The current user shown on the card.
     */
    public abstract void setUserInfo(@Nullable UserInfo userInfo);

    /**
     * Returns the last value given to setUserInfo, possibly null; nothing is read back from the
     * views.
     */
    @Nullable
    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    /**
     * Receives the clicks of every clickable view of the layout; it tells them apart by view id.
     */
    public abstract void setClickHandler(@Nullable View.OnClickListener clickHandler);

    /**
     * Returns the last listener given to setClickHandler, possibly null.
     */
    @Nullable
    public View.OnClickListener getClickHandler() {
        return mClickHandler;
    }
}
