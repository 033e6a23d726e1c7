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
 * Binds activity_box_prize: presenter.items go to the list adapter, presenter.loading to the
 * refresh spinner, and both close views send their clicks to the handler.
 */
public class ActivityBoxPrizeBinding extends BoxPrizeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.status_layout, 5);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    /**
     * Bits 0x1, 0x2 and 0x4 mean presenter.loading, presenter.items and presenter.error changed,
     * 0x8 means presenter itself changed, 0x10 means the handler changed, and the top bit means
     * full invalidation.
     */
    private long mDirtyFlags = -1L;


    public ActivityBoxPrizeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 slots: root at 0, the bound views at 1 to 4, status_layout at 5 (id only).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ActivityBoxPrizeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 3
                , (android.widget.ImageView) bindings[2]
                , (android.view.View) bindings[1]
                , (android.support.v7.widget.RecyclerView) bindings[4]
                , (android.support.v4.widget.SwipeRefreshLayout) bindings[3]
                , (android.widget.FrameLayout) bindings[5]
        );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.layoutOutside.setTag(null);
        this.ibClose.setTag(null);
        this.refreshLayout.setTag(null);
        this.recyclerView.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x20L;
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
            setPresenter((PagedViewModel<?, ?>) variable);
        // 9 is the id of the click variable
        } else if (9 == variableId) {
            setHandler((View.OnClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPresenter(@Nullable PagedViewModel<?, ?> Presenter) {
        this.mPresenter = Presenter;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setHandler(@Nullable View.OnClickListener Handler) {
        this.mHandler = Handler;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangePresenterLoading((ObservableBoolean) object, fieldId);
            case 1:
                return onChangePresenterItems((ObservableArrayList) object, fieldId);
            case 2:
                return onChangePresenterError((ObservableField) object, fieldId);
        }
        return false;
    }

    private boolean onChangePresenterLoading(ObservableBoolean PresenterLoading, int fieldId) {
        // 0 is BR._all: the loading flag was set, so the spinner follows it.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePresenterItems(ObservableArrayList PresenterItems, int fieldId) {
        // 0 is BR._all: list callbacks always report 0, for any insert, remove or change.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePresenterError(ObservableField PresenterError, int fieldId) {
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
        PagedViewModel<?, ?> presenter = mPresenter;
        boolean presenterLoadingGet = false;
        ObservableBoolean presenterLoading = null;
        ObservableArrayList<?> presenterItems = null;
        java.util.List<?> presenterPageItems = null;
        int presenterPageSize = 0;
        ObservableField<Throwable> presenterError = null;
        Throwable presenterErrorGet = null;

        // A new view model moves all three registrations to its own fields; a null one drops them.
        if ((dirtyFlags & 0x29L) != 0) {
            if (presenter != null) {
                // read presenter.loading
                presenterLoading = presenter.loading;
            }
            updateRegistration(0, presenterLoading);
            if (presenterLoading != null) {
                // read presenter.loading.get()
                presenterLoadingGet = presenterLoading.get();
            }
        }
        if ((dirtyFlags & 0x2aL) != 0) {
            if (presenter != null) {
                // read presenter.items; the last page and the page size tell whether more pages follow
                presenterItems = presenter.items;
                presenterPageItems = presenter.pageItems;
                presenterPageSize = presenter.pageSize;
            }
            updateRegistration(1, presenterItems);
        }
        if ((dirtyFlags & 0x2cL) != 0) {
            if (presenter != null) {
                // read presenter.error
                presenterError = presenter.error;
            }
            updateRegistration(2, presenterError);
            if (presenterError != null) {
                // read presenter.error.get()
                presenterErrorGet = presenterError.get();
            }
        }
        if ((dirtyFlags & 0x29L) != 0) {
            // A fresh load shows the spinner; a load-more only shows the adapter's footer.
            ListBindingAdapters.setRefreshing(this.refreshLayout, presenterLoadingGet);
        }
        if ((dirtyFlags & 0x2aL) != 0) {
            // The adapter gets the view model's own list, so its item count is right as soon as a
            // load ends, before this pass redraws it.
            ListBindingAdapters.setItems(this.recyclerView, presenterItems, presenterPageItems, presenterPageSize);
        }
        if ((dirtyFlags & 0x2cL) != 0) {
            ListBindingAdapters.setLoadError(this.recyclerView, presenterErrorGet);
        }

        View.OnClickListener handler = mHandler;

        if ((dirtyFlags & 0x30L) != 0) {
            // All clickable views share one listener, which tells them apart by id.
            this.layoutOutside.setOnClickListener(handler);
            this.ibClose.setOnClickListener(handler);
        }
    }
}
