/*
 * Binds a PrizeInfo to a prize record row. setPrizeInfo stores the model, marks bit 0x1 and
 * requests a rebind. executeBindings later loads the image URL, name, creation time and prize
 * count. The count is shown only when it is neither 0 nor 1; for 0 or 1 the subtitle becomes
 * INVISIBLE and the text view in slot 3 GONE. The setter and invalidateAll both feed mDirtyFlags,
 * which executeBindings takes and clears under the object's lock before computing anything.
 */
package com.evdeza.papa.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.evdeza.papa.R;

public class PrizeRecordBinding2 extends AbstractPrizeRecordBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only the avatar is found by id, at slot 6 of the seven-entry bindings array. Slot 0
        // holds the FrameLayout and slot 3 the extra TextView kept as mboundView3.
        sViewsWithIds.put(R.id.avatar, 6);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView3;

    /**
     * Bit 0x1 marks a new PrizeInfo and bit 0x2 a full invalidation. The constructor's
     * invalidateAll replaces the all-ones start value with 2.
     */
    private long mDirtyFlags = -1L;


    public PrizeRecordBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private PrizeRecordBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[6]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[5]
        );
        this.icon.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.subtitle.setTag(null);
        this.title.setTag(null);
        this.tvDate.setTag(null);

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
        // Id 6 is the only accepted variable. Any other id returns false with the model untouched.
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
        // The model is assigned before the bit is set under the lock, so the executeBindings that
        // clears that bit reads this model.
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
        // The copy and the clear happen in one locked step. A setter running during this pass
        // leaves its own bit for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.evdeza.xchat_core.room.bean.PrizeInfo prizeInfo = mPrizeInfo;
        java.lang.String prizeInfoPrizeImgUrl = null;
        java.lang.String prizeInfoGetPrizeNumJavaLangString = null;
        java.lang.String prizeInfoCreateTime = null;
        int prizeInfoPrizeNum = 0;
        java.lang.String prizeInfoPrizeName = null;
        boolean prizeInfoPrizeNumJavaLangStringInt0 = false;
        boolean prizeInfoPrizeNumInt1 = false;
        boolean prizeInfoPrizeNumHidden = false;
        int subtitleVisibility = 0;
        int mboundView3Visibility = 0;

        // The count text is built on every pass through this block, even when it will be hidden.
        // The subtitle's text therefore tracks the number while it is not visible.
        if ((dirtyFlags & 0x3L) != 0) {
            // A null model gives count 0, which hides the count views. The name, URL and time stay
            // null.
            if (prizeInfo != null) {
                // read prizeInfo.getPrizeName()
                prizeInfoPrizeName = prizeInfo.getPrizeName();
                // read prizeInfo.getPrizeImgUrl()
                prizeInfoPrizeImgUrl = prizeInfo.getPrizeImgUrl();
                // read prizeInfo.getPrizeNum()
                prizeInfoPrizeNum = prizeInfo.getPrizeNum();
                // read prizeInfo.createTime
                prizeInfoCreateTime = prizeInfo.getCreateTime();
            }
            // read String.valueOf(prizeInfo.prizeNum)
            prizeInfoGetPrizeNumJavaLangString = String.valueOf(prizeInfoPrizeNum);


            // read prizeInfo.prizeNum == 0
            prizeInfoPrizeNumJavaLangStringInt0 = (prizeInfoPrizeNum) == (0);
            // Bit 0x40 is set only when the count is not 0, so the comparison with 1 below runs
            // only in that case.
            if((dirtyFlags & 0x3L) != 0) {
                if(prizeInfoPrizeNumJavaLangStringInt0) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
        }

        // Example: count 0 skips this block and is hidden by the first test. Count 1 reaches here,
        // gives true and is hidden. Count 3 gives false and stays visible, as does a negative
        // count.
        if ((dirtyFlags & 0x40L) != 0) {
            // read prizeInfo.prizeNum == 1
            prizeInfoPrizeNumInt1 = (prizeInfoPrizeNum) == (1);
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // read prizeInfo.prizeNum == 0 ? true : prizeInfo.prizeNum == 1
            prizeInfoPrizeNumHidden = ((prizeInfoPrizeNumJavaLangStringInt0)) ? (true) : (prizeInfoPrizeNumInt1);
            if ((dirtyFlags & 0x3L) != 0) {
                if (prizeInfoPrizeNumHidden) {
                    dirtyFlags |= 0x8L;
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x4L;
                    dirtyFlags |= 0x10L;
                }
            }
            // a count of 0 or 1 is not shown
            subtitleVisibility = ((prizeInfoPrizeNumHidden)) ? (View.INVISIBLE) : (View.VISIBLE);
            // INVISIBLE keeps the subtitle's space in the layout, while GONE takes mboundView3 out
            // of it entirely.
            mboundView3Visibility = ((prizeInfoPrizeNumHidden)) ? (View.GONE) : (View.VISIBLE);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Visibility is reapplied on every pass. A reused row whose count moves from 1 to 5
            // shows its count views again, and one moving from 5 to 1 hides them. The URL and
            // creation time go through ViewAdapter.setCircleUrl and ViewAdapter.setTime.
            com.evdeza.papa.bindadapter.ViewAdapter.setCircleUrl(this.icon, prizeInfoPrizeImgUrl);
            this.mboundView3.setVisibility(mboundView3Visibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.subtitle, prizeInfoGetPrizeNumJavaLangString);
            this.subtitle.setVisibility(subtitleVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.title, prizeInfoPrizeName);
            com.evdeza.papa.bindadapter.ViewAdapter.setTime(this.tvDate, prizeInfoCreateTime);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no observable fields are registered for this binding.
        return false;
    }
}
