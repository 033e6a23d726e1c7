package com.evdeza.papa.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.evdeza.papa.R;
import com.evdeza.papa.utils.image.ImageLoader;
import com.evdeza.xchat_core.car.CarInfo;

/**
 * Shows a CarInfo as a shop cell: cover picture, name, and price per period, for example
 * "3000金币/7天".
 */
public class ItemCarShopBinding extends AbstractCarShopBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_try_drive, 4);
    }
    // views
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;

    /**
     * Bit 0x1 means carInfo changed and bit 0x2 means full invalidation.
     */
    private long mDirtyFlags = -1L;


    public ItemCarShopBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: root at 0, iv_car_cover at 1, an untagged view at 2, an untagged view at 3, tv_try_drive at 4 (id only).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ItemCarShopBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[1]
                , (android.widget.LinearLayout) bindings[0]
                , (android.widget.TextView) bindings[4]
        );
        this.rlRoot.setTag(null);
        this.ivCarCover.setTag(null);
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
        // 7 is the id of the carInfo variable
        if (7 == variableId) {
            setCarInfo((CarInfo) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setCarInfo(@Nullable CarInfo CarInfo) {
        this.mCarInfo = CarInfo;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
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
        CarInfo carInfo = mCarInfo;
        String carInfoPic = null;
        String carInfoName = null;
        long carInfoPrice = 0;
        int carInfoDays = 0;
        String priceText = null;

        if ((dirtyFlags & 0x3L) != 0) {
            // A null carInfo clears the picture and name and shows "0金币/0天".
            if (carInfo != null) {
                // read carInfo.getPic()
                carInfoPic = carInfo.getPic();
                // read carInfo.getName()
                carInfoName = carInfo.getName();
                // read carInfo.getPrice()
                carInfoPrice = carInfo.getPrice();
                // read carInfo.getDays()
                carInfoDays = carInfo.getDays();
            }
            // read carInfo.getPrice() + "金币/" + carInfo.getDays() + "天"
            priceText = carInfoPrice + "金币/" + carInfoDays + "天";
        }
        if ((dirtyFlags & 0x3L) != 0) {

            ImageLoader.loadCenterCrop(carInfoPic, this.ivCarCover);
            TextViewBindingAdapter.setText(this.mboundView2, carInfoName);
            TextViewBindingAdapter.setText(this.mboundView3, priceText);
        }
    }
}
