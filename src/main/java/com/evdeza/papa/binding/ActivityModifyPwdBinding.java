package com.evdeza.papa.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.evdeza.papa.R;

/**
 * Binds activity_modify_pwd: the forget-password link and the commit button send their clicks to
 * the listener.
 */
public class ActivityModifyPwdBinding extends AbstractModifyPwdBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_bar, 3);
        sViewsWithIds.put(R.id.old_pwd_input, 4);
        sViewsWithIds.put(R.id.new_pwd_input, 5);
        sViewsWithIds.put(R.id.confirm_pwd_input, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * Bit 0x1 means the click listener changed and bit 0x2 means full invalidation.
     */
    private long mDirtyFlags = -1L;


    public ActivityModifyPwdBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 slots: root at 0, btn_forget at 1, btn_commit at 2, the id-only views at 3 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ActivityModifyPwdBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.Button) bindings[2]
                , (android.widget.TextView) bindings[1]
                , (com.evdeza.papa.ui.widget.SuperEditText) bindings[6]
                , (com.evdeza.papa.ui.widget.SuperEditText) bindings[5]
                , (com.evdeza.papa.ui.widget.SuperEditText) bindings[4]
                , (com.evdeza.papa.base.TitleBar) bindings[3]
        );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.btnForget.setTag(null);
        this.btnCommit.setTag(null);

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
            this.btnForget.setOnClickListener(click);
            this.btnCommit.setOnClickListener(click);
        }
    }
}
