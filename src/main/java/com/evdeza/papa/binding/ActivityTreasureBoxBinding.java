package com.evdeza.papa.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.evdeza.papa.R;

/**
 * Binds activity_treasure_box: the click listener gets the taps on the egg, the close views and the
 * record, pool, buy and recharge entries.
 */
public class ActivityTreasureBoxBinding extends TreasureBoxBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.gold_text, 8);
        sViewsWithIds.put(R.id.key_count_text, 9);
        sViewsWithIds.put(R.id.prize_cover, 10);
        sViewsWithIds.put(R.id.open_text, 11);
        sViewsWithIds.put(R.id.open_mode_group, 12);
        sViewsWithIds.put(R.id.rb_open_once, 13);
        sViewsWithIds.put(R.id.rb_open_ten, 14);
        sViewsWithIds.put(R.id.rb_open_hundred, 15);
        sViewsWithIds.put(R.id.rb_auto, 16);
        sViewsWithIds.put(R.id.check_box, 17);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    /**
     * Bit 0x1 means the click listener changed and bit 0x2 means full invalidation.
     */
    private long mDirtyFlags = -1L;


    public ActivityTreasureBoxBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 slots: root at 0, the bound views at 1 to 7, the id-only views at 8 to 17.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }

    private ActivityTreasureBoxBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.RadioButton) bindings[16]
                , (android.widget.CheckBox) bindings[17]
                , (android.widget.ImageView) bindings[5]
                , (android.widget.TextView) bindings[8]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.TextView) bindings[9]
                , (android.view.View) bindings[1]
                , (android.widget.RadioGroup) bindings[12]
                , (android.widget.TextView) bindings[11]
                , (com.evdeza.papa.avroom.treasurebox.PrizeCover) bindings[10]
                , (android.widget.RadioButton) bindings[15]
                , (android.widget.RadioButton) bindings[13]
                , (android.widget.RadioButton) bindings[14]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[6]
        );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.layoutOutside.setTag(null);
        this.ibClose.setTag(null);
        this.stvRecharge.setTag(null);
        this.stvBuy.setTag(null);
        this.eggImage.setTag(null);
        this.stvRecord.setTag(null);
        this.stvJackpot.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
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
        boolean variableSet = true;
        // 9 is the id of the click variable
        if (9 == variableId) {
            setClick((View.OnClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setClick(@Nullable View.OnClickListener Click) {
        this.mClick = Click;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observable fields, so a field change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are copied and cleared under the lock, so a setter running during this
            // pass marks bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        View.OnClickListener click = mClick;

        if ((dirtyFlags & 0x3L) != 0) {
            // All clickable views share one listener, which tells them apart by id.
            this.layoutOutside.setOnClickListener(click);
            this.ibClose.setOnClickListener(click);
            this.stvRecharge.setOnClickListener(click);
            this.stvBuy.setOnClickListener(click);
            this.eggImage.setOnClickListener(click);
            this.stvRecord.setOnClickListener(click);
            this.stvJackpot.setOnClickListener(click);
        }
    }
}
