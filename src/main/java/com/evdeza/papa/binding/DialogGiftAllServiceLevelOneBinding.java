package com.evdeza.papa.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.evdeza.papa.R;
import com.evdeza.papa.utils.image.ImageLoader;
import com.evdeza.xchat_core.noble.AllServiceGiftProtocol;

/**
 * Binds dialog_gift_all_service_level_one, the whole-server gift notice of level one: the gift picture from giftBean, and the
 * clicks of "go watch" and close to the listener.
 */
public class DialogGiftAllServiceLevelOneBinding extends AbstractGiftAllServiceBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_content, 4);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    /**
     * Bit 0x1 means giftBean changed, 0x2 means click changed and 0x4 means full invalidation.
     */
    private long mDirtyFlags = -1L;


    public DialogGiftAllServiceLevelOneBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: root at 0, iv_gift at 1, tv_go_watch at 2, iv_close at 3, tv_content at 4 (id only).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private DialogGiftAllServiceLevelOneBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[3]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[2]
        );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.ivGift.setTag(null);
        this.tvGoWatch.setTag(null);
        this.ivClose.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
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
        // 4 is the id of the giftBean variable
        if (4 == variableId) {
            setGiftBean((AllServiceGiftProtocol.DataBean) variable);
        // 9 is the id of the click variable
        } else if (9 == variableId) {
            setClick((View.OnClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setGiftBean(@Nullable AllServiceGiftProtocol.DataBean GiftBean) {
        this.mGiftBean = GiftBean;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setClick(@Nullable View.OnClickListener Click) {
        this.mClick = Click;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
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
        AllServiceGiftProtocol.DataBean giftBean = mGiftBean;
        String giftBeanGiftUrl = null;

        if ((dirtyFlags & 0x5L) != 0) {
            // A null giftBean clears the picture.
            if (giftBean != null) {
                // read giftBean.getGiftUrl()
                giftBeanGiftUrl = giftBean.getGiftUrl();
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            ImageLoader.loadCenterCrop(giftBeanGiftUrl, this.ivGift);
        }

        View.OnClickListener click = mClick;

        if ((dirtyFlags & 0x6L) != 0) {
            // All clickable views share one listener, which tells them apart by id.
            this.tvGoWatch.setOnClickListener(click);
            this.ivClose.setOnClickListener(click);
        }
    }
}
