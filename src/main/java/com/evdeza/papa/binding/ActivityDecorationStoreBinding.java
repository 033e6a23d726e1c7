package com.evdeza.papa.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.evdeza.papa.R;
import com.evdeza.papa.databinding.DecorationApi;

/**
 * Binds activity_decoration_store: back, edit, buy, send and send-to-friend send their clicks to the
 * listener. "My cars" shows only in the user's own store on the car tab; the send button, which
 * gives to the store's owner, shows in another user's store, and send-to-friend in one's own.
 */
public class ActivityDecorationStoreBinding extends DecorationApi {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_avatar_background, 6);
        sViewsWithIds.put(R.id.iv_avatar, 7);
        sViewsWithIds.put(R.id.iv_head_wear, 8);
        sViewsWithIds.put(R.id.tab_layout, 9);
        sViewsWithIds.put(R.id.view_pager, 10);
        sViewsWithIds.put(R.id.layout_price, 11);
        sViewsWithIds.put(R.id.tv_price, 12);
        sViewsWithIds.put(R.id.layout_car_detail, 13);
        sViewsWithIds.put(R.id.svga_car_effect, 14);
        sViewsWithIds.put(R.id.tv_car_name, 15);
        sViewsWithIds.put(R.id.tv_car_price, 16);
        sViewsWithIds.put(R.id.tv_car_cancel, 17);
        sViewsWithIds.put(R.id.tv_car_buy, 18);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    /**
     * Bits 0x1, 0x2 and 0x4 mean click, position and isSelf changed; 0x8 means full invalidation.
     */
    private long mDirtyFlags = -1L;


    public ActivityDecorationStoreBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 slots: root at 0, the bound views at 1 to 5, the id-only views at 6 to 18.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }

    private ActivityDecorationStoreBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[7]
                , (android.widget.ImageView) bindings[6]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.ImageView) bindings[8]
                , (android.widget.LinearLayout) bindings[13]
                , (android.widget.LinearLayout) bindings[11]
                , (com.opensource.svgaplayer.SVGAImageView) bindings[14]
                , (android.support.design.widget.TabLayout) bindings[9]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[18]
                , (android.widget.TextView) bindings[17]
                , (android.widget.TextView) bindings[15]
                , (android.widget.TextView) bindings[16]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[12]
                , (android.widget.TextView) bindings[4]
                , (android.support.v4.view.ViewPager) bindings[10]
        );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.ivBack.setTag(null);
        this.tvEdit.setTag(null);
        this.tvBuy.setTag(null);
        this.tvSend.setTag(null);
        this.tvGoSend.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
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
        // 8 is the id of the position variable
        } else if (8 == variableId) {
            setPosition((Integer) variable);
        // 10 is the id of the isSelf variable
        } else if (10 == variableId) {
            setIsSelf((Boolean) variable);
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
    public void setPosition(int Position) {
        this.mPosition = Position;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public void setIsSelf(boolean IsSelf) {
        this.mIsSelf = IsSelf;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(10);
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

        if ((dirtyFlags & 0x9L) != 0) {
            // All clickable views share one listener, which tells them apart by id.
            this.ivBack.setOnClickListener(click);
            this.tvEdit.setOnClickListener(click);
            this.tvBuy.setOnClickListener(click);
            this.tvSend.setOnClickListener(click);
            this.tvGoSend.setOnClickListener(click);
        }

        int position = mPosition;
        boolean isSelf = mIsSelf;
        int tvEditVisibility = View.GONE;
        int tvSendVisibility = View.VISIBLE;
        int tvGoSendVisibility = View.GONE;

        if ((dirtyFlags & 0xeL) != 0) {
            // read isSelf && position == 1 ? View.VISIBLE : View.GONE
            tvEditVisibility = (isSelf && position == 1) ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // read isSelf ? View.GONE : View.VISIBLE
            tvSendVisibility = isSelf ? View.GONE : View.VISIBLE;
            // read isSelf ? View.VISIBLE : View.GONE
            tvGoSendVisibility = isSelf ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0xeL) != 0) {
            this.tvEdit.setVisibility(tvEditVisibility);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            this.tvSend.setVisibility(tvSendVisibility);
            this.tvGoSend.setVisibility(tvGoSendVisibility);
        }
    }
}
