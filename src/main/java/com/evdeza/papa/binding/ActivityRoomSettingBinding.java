package com.evdeza.papa.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.evdeza.papa.R;

/**
 * Binds activity_room_setting: the cover, tag, managers, blacklist, notice and PK entries and save
 * send their clicks to the listener.
 */
public class ActivityRoomSettingBinding extends AbstractRoomSettingBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_bar, 8);
        sViewsWithIds.put(R.id.edt_title, 9);
        sViewsWithIds.put(R.id.edt_desc, 10);
        sViewsWithIds.put(R.id.edt_pwd, 11);
        sViewsWithIds.put(R.id.cb_gift_effect, 12);
        sViewsWithIds.put(R.id.cb_audio_quality, 13);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * Bit 0x1 means the click listener changed and bit 0x2 means full invalidation.
     */
    private long mDirtyFlags = -1L;


    public ActivityRoomSettingBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 slots: root at 0, the bound views at 1 to 7, the id-only views at 8 to 13.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private ActivityRoomSettingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.Button) bindings[7]
                , (android.widget.CheckBox) bindings[13]
                , (android.widget.CheckBox) bindings[12]
                , (android.widget.EditText) bindings[10]
                , (android.widget.EditText) bindings[11]
                , (android.widget.EditText) bindings[9]
                , (android.widget.ImageView) bindings[1]
                , (com.evdeza.papa.base.TitleBar) bindings[8]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[2]
        );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.ivCover.setTag(null);
        this.tvTag.setTag(null);
        this.tvManager.setTag(null);
        this.tvBlacklist.setTag(null);
        this.tvNotice.setTag(null);
        this.tvPk.setTag(null);
        this.btnSave.setTag(null);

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
            this.ivCover.setOnClickListener(click);
            this.tvTag.setOnClickListener(click);
            this.tvManager.setOnClickListener(click);
            this.tvBlacklist.setOnClickListener(click);
            this.tvNotice.setOnClickListener(click);
            this.tvPk.setOnClickListener(click);
            this.btnSave.setOnClickListener(click);
        }
    }
}
