/*
 * Binds a HeadWearInfo to a row of three text views. setHeadWearInfo stores the model, marks bit
 * 0x1 dirty and requests a rebind. executeBindings then writes the day count with its unit, the
 * name and the price. invalidateAll uses bit 0x2 for a full refresh, and either bit passes the 0x3
 * mask that gates every read and view update.
 */
package com.evdeza.papa.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.evdeza.papa.R;

public class HeadWearBinding extends AbstractHeadWearBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only the image is found by id, at slot 4 of the five-entry bindings array. Slot 0 holds
        // the LinearLayout and slots 1 to 3 the three text views.
        sViewsWithIds.put(R.id.iv_head_wear, 4);
    }
    // views
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;

    /**
     * A nonzero value means a rebind is pending. The constructor's invalidateAll replaces the
     * all-ones start value with 2.
     */
    private long mDirtyFlags = -1L;


    public HeadWearBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private HeadWearBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[4]
                , (android.widget.LinearLayout) bindings[0]
        );
        this.ivHeadWear.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only variable id 2 is accepted. Any other id returns false and leaves the model
        // unchanged.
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
        // bits under the same lock, so it then sees this reference.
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
        // The flags are taken and zeroed in one locked step. A setter racing with this pass leaves
        // fresh bits and schedules another rebind.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.evdeza.xchat_core.decoration.bean.HeadWearInfo headWearInfo = mHeadWearInfo;
        java.lang.String headWearInfoGetPriceJavaLangString = null;
        java.lang.String headWearInfoName1 = null;
        long headWearInfoPrice = 0;
        int headWearInfoDays = 0;
        java.lang.String headWearInfoGetDaysMboundView3AndroidStringDayMboundView1AndroidStringDay = null;

        // Example: 30 days becomes "30" followed by R.string.day with no space inserted. The
        // resource is read through mboundView1, the same view that shows the result.
        if ((dirtyFlags & 0x3L) != 0) {
            // With a null model the defaults give "0" plus the day text, a null name, and "0" as
            // the price.
            if (headWearInfo != null) {
                // read headWearInfo.getDays()
                headWearInfoDays = headWearInfo.getDays();
                // read headWearInfo.name
                headWearInfoName1 = headWearInfo.getName();
                // read headWearInfo.price
                headWearInfoPrice = headWearInfo.getPrice();
            }

            // read headWearInfo.getDays()
            headWearInfoGetDaysMboundView3AndroidStringDayMboundView1AndroidStringDay = (headWearInfoDays) + (mboundView1.getResources().getString(R.string.day));

            // read headWearInfo.price
            headWearInfoGetPriceJavaLangString = String.valueOf(headWearInfoPrice);
        }
        // The price is read as a long and turned into text with String.valueOf, so 1200 shows as
        // "1200" with no grouping.
        if ((dirtyFlags & 0x3L) != 0) {

            // mboundView1 receives the days, mboundView2 the name and mboundView3 the price.
            TextViewBindingAdapter.setText(this.mboundView1, headWearInfoGetDaysMboundView3AndroidStringDayMboundView1AndroidStringDay);
            TextViewBindingAdapter.setText(this.mboundView2, headWearInfoName1);
            TextViewBindingAdapter.setText(this.mboundView3, headWearInfoGetPriceJavaLangString);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never causes a rebind.
        return false;
    }
}
