/*
 * Binds one HeadWearInfo to a car list row. setHeadWearInfo stores the model, marks it dirty and
 * requests a rebind. executeBindings later takes the dirty bits and derives each text, color and
 * drawable from the model's used flag, origin, status, prices and expiry days, then writes them to
 * the views. The setter, invalidateAll, hasPendingBindings and executeBindings share mDirtyFlags
 * and change it only inside blocks synchronized on this object. The public constructor must run
 * mapBindings first, because the views passed to the superclass are cast from that array.
 */
package com.evdeza.papa.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.evdeza.papa.R;
import com.evdeza.xchat_core.decoration.bean.HeadWearInfo;

public class CarItemBinding extends AbstractCarItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps R.id.iv_car_cover and R.id.tv_no_user to slots 7 and 8 of the nine-entry array that
        // mapBindings fills.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_car_cover, 7);
        sViewsWithIds.put(R.id.tv_no_user, 8);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    /**
     * Bit 0x1 marks a new headWearInfo and bit 0x2 a full invalidation, and any nonzero value
     * means a rebind is pending. The constructor's invalidateAll replaces this all-ones start
     * value with 2.
     */
    private long mDirtyFlags = -1L;


    public CarItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root into a nine-element array. Slot 0 holds the RelativeLayout
        // kept as mboundView0, and the private constructor casts the other slots and hands them
        // on.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private CarItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[7]
                , (android.widget.ImageView) bindings[6]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[5]
        );
        // Each bound view's tag is cleared after lookup. setRootTag then attaches this binding to
        // the root view so it can be recovered from that view.
        this.ivUsing.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvBuyOrRenew.setTag(null);
        this.tvCarName.setTag(null);
        this.tvPrice.setTag(null);
        this.tvRemainDay.setTag(null);
        this.tvUse.setTag(null);

        setRootTag(root);
        // invalidateAll sets bit 0x2, so the first executeBindings pass fills every view even
        // before a model is set. With a null model the price shows "0".
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs. A pending 0x1 bit needs no keeping, because
            // executeBindings treats 0x1 and 0x2 alike through the 0x3 mask.
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero bit counts as pending, including the 0x2 from invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only id 2 is accepted, and every other id returns false with the model untouched. A
        // value of the wrong type makes the cast throw ClassCastException.
        boolean variableSet = true;
        // 2 is the id of the headWearInfo variable
        if (2 == variableId) {
            setHeadWearInfo((com.evdeza.xchat_core.decoration.bean.HeadWearInfo) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setHeadWearInfo(@Nullable com.evdeza.xchat_core.decoration.bean.HeadWearInfo HeadWearInfo) {
        // The model is assigned before the bit is set under the lock. executeBindings reads the
        // bits under the same lock, so a pass that sees 0x1 also sees this reference.
        // notifyPropertyChanged(2) informs listeners of id 2, and requestRebind schedules
        // executeBindings.
        this.mHeadWearInfo = HeadWearInfo;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared in one locked step. A setter that runs during this pass
        // therefore sets fresh bits and causes another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The field is read once into a local, so every value derived in this pass comes from the
        // same model even if the setter replaces it meanwhile.
        HeadWearInfo headWearInfo = mHeadWearInfo;
        java.lang.String headWearInfoHeadwearName = null;
        int headWearInfoComeFrom = 0;
        int headWearInfoStatus = 0;
        boolean carItemIsUsed = false;
        boolean carItemCarItemFrom = false;
        boolean carItemRenewU = false;
        boolean carItemIsExpired = false;
        Drawable ivUsingDrawable = null;
        java.lang.String tvUseText = null;
        int tvUseTextColor = 0;
        Drawable tvUseDrawableLeft = null;
        Drawable tvCarNameDrawableLeft = null;
        java.lang.String tvBuyOrRenewText = null;
        int tvBuyOrRenewTextColor = 0;
        Drawable tvBuyOrRenewBackground = null;
        java.lang.String renewPriceText = null;
        java.lang.String priceText = null;
        java.lang.String expireDaysText = null;
        java.lang.String tvRemainDayText = null;
        java.lang.String tvPriceText = null;

        if ((dirtyFlags & 0x3L) != 0) {
            // A null model leaves the defaults: a null name, comeFrom 0, status 0 and not used.
            // These select R.drawable.ic_car_unselected, the send tag, the buy styling and the
            // plain price.
            if (headWearInfo != null) {
                // read headWearInfo.getHeadwearName()
                headWearInfoHeadwearName = headWearInfo.getHeadwearName();
                // read headWearInfo.getComeFrom()
                headWearInfoComeFrom = headWearInfo.getComeFrom();
                // read headWearInfo.getStatus()
                headWearInfoStatus = headWearInfo.getStatus();
                // read headWearInfo.isUsed()
                carItemIsUsed = headWearInfo.isUsed();
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (carItemIsUsed) {
                    dirtyFlags |= 0x80L;
                    dirtyFlags |= 0x200L;
                    dirtyFlags |= 0x80000L;
                    dirtyFlags |= 0x200000L;
                } else {
                    dirtyFlags |= 0x40L;
                    dirtyFlags |= 0x100L;
                    dirtyFlags |= 0x40000L;
                    dirtyFlags |= 0x100000L;
                }
            }

            // read headWearInfo.getComeFrom() == 1
            carItemCarItemFrom = (headWearInfoComeFrom) == (1);
            // read headWearInfoStatus == 1
            carItemRenewU = (headWearInfoStatus) == (1);
            // read headWearInfoStatus == 2
            carItemIsExpired = (headWearInfoStatus) == (2);
            // read headWearInfo.isUsed() ? R.drawable.ic_car_selected : R.drawable.ic_car_unselected
            ivUsingDrawable = ((carItemIsUsed)) ? (getDrawableFromResource(ivUsing, R.drawable.ic_car_selected)) : (getDrawableFromResource(ivUsing, R.drawable.ic_car_unselected));
            // read headWearInfo.isUsed() ? R.string.using : R.string.click_user
            tvUseText = ((carItemIsUsed)) ? (tvUse.getResources().getString(R.string.using)) : (tvUse.getResources().getString(R.string.click_user));
            // read headWearInfo.isUsed() ? R.color.text_ff4637 : R.color.color_333333
            tvUseTextColor = ((carItemIsUsed)) ? (getColorFromResource(tvUse, R.color.text_ff4637)) : (getColorFromResource(tvUse, R.color.color_333333));
            // read headWearInfo.isUsed() ? R.drawable.ic_car_selected : R.drawable.ic_car_unselected
            tvUseDrawableLeft = ((carItemIsUsed)) ? (getDrawableFromResource(tvUse, R.drawable.ic_car_selected)) : (getDrawableFromResource(tvUse, R.drawable.ic_car_unselected));

            // Origin 1 sets the name's left drawable to null. Every other origin, including 0 from
            // a null model, shows R.drawable.ic_send_tag.
            if ((dirtyFlags & 0x3L) != 0) {
                if (carItemCarItemFrom) {
                    dirtyFlags |= 0x20000L;
                } else {
                    dirtyFlags |= 0x10000L;
                }
            }
            // Status 1 selects the renew text, color and background and sets bit 0x8000. Any other
            // status sets 0x4000 instead, so exactly one of renewPriceText and priceText is built
            // below.
            if ((dirtyFlags & 0x3L) != 0) {
                if (carItemRenewU) {
                    dirtyFlags |= 0x8L;
                    dirtyFlags |= 0x20L;
                    dirtyFlags |= 0x2000L;
                    dirtyFlags |= 0x8000L;
                } else {
                    dirtyFlags |= 0x4L;
                    dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x1000L;
                    dirtyFlags |= 0x4000L;
                }
            }
            // Bit 0x400 is set only when status is not 2, so the expiry-day string is built only
            // when it will be shown.
            if ((dirtyFlags & 0x3L) != 0) {
                if (carItemIsExpired) {
                    dirtyFlags |= 0x800L;
                } else {
                    dirtyFlags |= 0x400L;
                }
            }

            // read !(headWearInfo.getComeFrom() == 1) ? R.drawable.ic_send_tag : null
            tvCarNameDrawableLeft = ((carItemCarItemFrom)) ? (null) : (getDrawableFromResource(tvCarName, R.drawable.ic_send_tag));
            // read headWearInfo.getStatus() == 1 ? R.string.renew : R.string.buy
            tvBuyOrRenewText = ((carItemRenewU)) ? (tvBuyOrRenew.getResources().getString(R.string.renew)) : (tvBuyOrRenew.getResources().getString(R.string.buy));
            // read headWearInfo.getStatus() == 1 ? R.color.white : R.color.common_color_14
            tvBuyOrRenewTextColor = ((carItemRenewU)) ? (getColorFromResource(tvBuyOrRenew, R.color.white)) : (getColorFromResource(tvBuyOrRenew, R.color.common_color_14));
            // read headWearInfo.getStatus() == 1 ? R.drawable.bg_car_item_renew : R.drawable.bg_car_item_buy
            tvBuyOrRenewBackground = ((carItemRenewU)) ? (getDrawableFromResource(tvBuyOrRenew, R.drawable.bg_car_item_renew)) : (getDrawableFromResource(tvBuyOrRenew, R.drawable.bg_car_item_buy));
        }

        // This block has its own null check because it runs outside the earlier headWearInfo
        // guard. A renew price of 150 becomes "150".
        if ((dirtyFlags & 0x8000L) != 0) {
            // read String.valueOf(headWearInfo.getRenewPrice())
            renewPriceText = String.valueOf(headWearInfo != null ? headWearInfo.getRenewPrice() : 0);
        }
        if ((dirtyFlags & 0x4000L) != 0) {
            // read String.valueOf(headWearInfo.getPrice())
            priceText = String.valueOf(headWearInfo != null ? headWearInfo.getPrice() : 0);
        }
        // This concatenates the day count and the R.string.day text with no separator added. For
        // example, 7 days gives "7" followed by that string.
        if ((dirtyFlags & 0x400L) != 0) {
            // read headWearInfo.getExpireDays() + tvRemainDay.getResources().getString(R.string.day)
            expireDaysText = (headWearInfo != null ? headWearInfo.getExpireDays() : 0) + (tvRemainDay.getResources().getString(R.string.day));
        }

        // Example: status 2 shows R.string.past_due yet still uses priceText, because only status
        // 1 switches the price to renewPriceText.
        if ((dirtyFlags & 0x3L) != 0) {
            // read headWearInfoStatus == 2 ? R.string.past_due : expireDaysText
            tvRemainDayText = ((carItemIsExpired)) ? (tvRemainDay.getResources().getString(R.string.past_due)) : (expireDaysText);
            // read headWearInfoStatus == 1 ? renewPriceText : priceText
            tvPriceText = ((carItemRenewU)) ? (renewPriceText) : (priceText);
        }
        // Every view is written in this one block, and only when bit 0x1 or 0x2 was pending. A
        // pass with neither bit changes no view.
        if ((dirtyFlags & 0x3L) != 0) {

            ImageViewBindingAdapter.setImageDrawable(this.ivUsing, ivUsingDrawable);
            ViewBindingAdapter.setBackground(this.tvBuyOrRenew, tvBuyOrRenewBackground);
            TextViewBindingAdapter.setText(this.tvBuyOrRenew, tvBuyOrRenewText);
            this.tvBuyOrRenew.setTextColor(tvBuyOrRenewTextColor);
            TextViewBindingAdapter.setText(this.tvCarName, headWearInfoHeadwearName);
            TextViewBindingAdapter.setDrawableLeft(this.tvCarName, tvCarNameDrawableLeft);
            TextViewBindingAdapter.setText(this.tvPrice, tvPriceText);
            TextViewBindingAdapter.setText(this.tvRemainDay, tvRemainDayText);
            TextViewBindingAdapter.setDrawableLeft(this.tvUse, tvUseDrawableLeft);
            TextViewBindingAdapter.setText(this.tvUse, tvUseText);
            this.tvUse.setTextColor(tvUseTextColor);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because the superclass was given a local field count of 0. No observable
        // field is registered, so no field change causes a rebind.
        return false;
    }
}
