/*
 * Binds a PrizeInfo to a prize item. setPrizeInfo stores the model in the inherited field, marks
 * bit 0x1 dirty and requests a rebind. executeBindings then reads the image URL, prize name and
 * platform value and pushes them to the icon, subtitle and title. invalidateAll marks bit 0x2
 * instead, and either bit passes the 0x3 mask that gates both the reads and the view updates.
 */
package com.evdeza.papa.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.evdeza.papa.R;

public class PrizeItemBinding extends AbstractPrizeItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only the avatar LinearLayout is found by id, at slot 4 of the five-entry array filled by
        // mapBindings. Slot 0 is a FrameLayout, slot 1 the icon, slot 2 the subtitle and slot 3
        // the title.
        sViewsWithIds.put(R.id.avatar, 4);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    /**
     * Bit 0x1 marks a new PrizeInfo and bit 0x2 a full invalidation. hasPendingBindings reports
     * any nonzero value as pending.
     */
    private long mDirtyFlags = -1L;


    public PrizeItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private PrizeItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[4]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[2]
        );
        this.icon.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.title.setTag(null);
        this.subtitle.setTag(null);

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
        // Id 6 is the only variable this binding accepts. Other ids return false, and a value of
        // the wrong type makes the cast throw ClassCastException.
        boolean variableSet = true;
        // 6 is the id of the prizeInfo variable
        if (6 == variableId) {
            setPrizeInfo((com.evdeza.xchat_core.room.bean.PrizeInfo) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setPrizeInfo(@Nullable com.evdeza.xchat_core.room.bean.PrizeInfo PrizeInfo) {
        // The model is stored before the locked bit update, so the next executeBindings, which
        // takes the same lock, reads this model.
        this.mPrizeInfo = PrizeInfo;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared together, so a change arriving mid-pass sets new bits
        // that lead to another pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.evdeza.xchat_core.room.bean.PrizeInfo prizeInfo = mPrizeInfo;
        java.lang.String prizeInfoPlatformValue = null;
        java.lang.String prizeInfoPrizeImgUrl = null;
        java.lang.String prizeInfoPrizeName = null;

        if ((dirtyFlags & 0x3L) != 0) {
            // A null model leaves all three strings null. The text views are then set to null
            // text, and a null URL is passed to ViewAdapter.setCircleUrl.
            if (prizeInfo != null) {
                // read prizeInfo.getPrizeName()
                prizeInfoPrizeName = prizeInfo.getPrizeName();
                // read prizeInfo.getPrizeImgUrl()
                prizeInfoPrizeImgUrl = prizeInfo.getPrizeImgUrl();
                // read prizeInfo.platformValue
                prizeInfoPlatformValue = prizeInfo.getPlatformValue();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Note the pairing: title receives platformValue and subtitle receives prizeName.
            com.evdeza.papa.bindadapter.ViewAdapter.setCircleUrl(this.icon, prizeInfoPrizeImgUrl);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.subtitle, prizeInfoPrizeName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.title, prizeInfoPlatformValue);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false since no observable fields are tracked.
        return false;
    }
}
