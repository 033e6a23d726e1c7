package com.evdeza.papa.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.evdeza.papa.R;
import com.evdeza.papa.base.PagedViewModel;

/**
 * Binds fragment_recycler_view_bind_no_bg: viewModel.items go to the list adapter,
 * viewModel.loading to the refresh spinner, and the end of the pages or a failed page to the
 * adapter's load-more footer.
 */
public class FragmentRecyclerViewBindNoBgBinding extends PrizeRecordBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.empty_view, 3);
        sViewsWithIds.put(R.id.status_layout, 4);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    /**
     * Bits 0x1, 0x2 and 0x4 mean viewModel.loading, viewModel.items and viewModel.error changed,
     * 0x8 means viewModel itself changed, and the top bit means full invalidation.
     */
    private long mDirtyFlags = -1L;


    public FragmentRecyclerViewBindNoBgBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: root at 0, swipe_refresh at 1, recycler_view at 2, empty_view at 3, status_layout at 4 (id only).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private FragmentRecyclerViewBindNoBgBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 3
                , (android.widget.TextView) bindings[3]
                , (android.support.v7.widget.RecyclerView) bindings[2]
                , (android.widget.FrameLayout) bindings[4]
                , (android.support.v4.widget.SwipeRefreshLayout) bindings[1]
        );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.swipeRefresh.setTag(null);
        this.recyclerView.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x10L;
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
        // 3 is the id of the viewmodel variable
        if (3 == variableId) {
            setViewModel((PagedViewModel<?, ?>) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable PagedViewModel<?, ?> ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModelLoading((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeViewModelItems((ObservableArrayList) object, fieldId);
            case 2:
                return onChangeViewModelError((ObservableField) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelLoading(ObservableBoolean ViewModelLoading, int fieldId) {
        // 0 is BR._all: the loading flag was set, so the spinner follows it.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelItems(ObservableArrayList ViewModelItems, int fieldId) {
        // 0 is BR._all: list callbacks always report 0, for any insert, remove or change.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelError(ObservableField ViewModelError, int fieldId) {
        // 0 is BR._all: the last load error was set or cleared.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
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
        PagedViewModel<?, ?> viewModel = mViewModel;
        boolean viewModelLoadingGet = false;
        ObservableBoolean viewModelLoading = null;
        ObservableArrayList<?> viewModelItems = null;
        java.util.List<?> viewModelPageItems = null;
        int viewModelPageSize = 0;
        ObservableField<Throwable> viewModelError = null;
        Throwable viewModelErrorGet = null;

        // A new view model moves all three registrations to its own fields; a null one drops them.
        if ((dirtyFlags & 0x19L) != 0) {
            if (viewModel != null) {
                // read viewModel.loading
                viewModelLoading = viewModel.loading;
            }
            updateRegistration(0, viewModelLoading);
            if (viewModelLoading != null) {
                // read viewModel.loading.get()
                viewModelLoadingGet = viewModelLoading.get();
            }
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            if (viewModel != null) {
                // read viewModel.items; the last page and the page size tell whether more pages follow
                viewModelItems = viewModel.items;
                viewModelPageItems = viewModel.pageItems;
                viewModelPageSize = viewModel.pageSize;
            }
            updateRegistration(1, viewModelItems);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            if (viewModel != null) {
                // read viewModel.error
                viewModelError = viewModel.error;
            }
            updateRegistration(2, viewModelError);
            if (viewModelError != null) {
                // read viewModel.error.get()
                viewModelErrorGet = viewModelError.get();
            }
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // A fresh load shows the spinner; a load-more only shows the adapter's footer.
            ListBindingAdapters.setRefreshing(this.swipeRefresh, viewModelLoadingGet);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            // The adapter gets the view model's own list, so its item count is right as soon as a
            // load ends, before this pass redraws it.
            ListBindingAdapters.setItems(this.recyclerView, viewModelItems, viewModelPageItems, viewModelPageSize);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            ListBindingAdapters.setLoadError(this.recyclerView, viewModelErrorGet);
        }
    }
}
