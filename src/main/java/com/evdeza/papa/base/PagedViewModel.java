/*
 * Keeps paging state for a data-bound list. loadData either resets to page 1 or advances one page,
 * then asks the subclass for that page through requestData. On success it replaces or appends the
 * items, and on error it rolls the page back and records the throwable. The flag and page changes
 * happen when loadData is called, before the returned Single is subscribed.
 */
package com.evdeza.papa.base;

import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;

import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.utils.net.ErrorConsumer;
import com.evdeza.xchat_core.utils.net.RxHelper;

import io.reactivex.Single;

import java.util.List;

public abstract class PagedViewModel<V extends ViewDataBinding, D> {
    public V binding;
    public int page = 1;
    public int pageSize = 10;
    public ObservableBoolean loading = new ObservableBoolean(false);
    public ObservableBoolean refreshing = new ObservableBoolean(false);
    public ObservableArrayList<D> items = new ObservableArrayList<>();
    public ObservableArrayList<D> pageItems = new ObservableArrayList<>();
    public ObservableField<Throwable> error = new ObservableField<>();

    public PagedViewModel(V binding) {
        this.binding = binding;
    }

    public Single<List<D>> loadData(boolean isLoadMore) {
        // The refreshing flag is set to the load-more value, so it is true only while loading
        // more.
        refreshing.set(isLoadMore);
        if (isLoadMore) {
            // Example: page 2 becomes 3 here; if the request fails, the error handler brings it
            // back to 2.
            page++;
        } else {
            page = 1;
            loading.set(true);
        }
        // doFinally clears both flags after either success or error.
        return requestData()
                .compose(RxHelper.singleMainResult())
                .doFinally(this::stopLoading)
                .doOnSuccess(data -> onDataLoaded(isLoadMore, data))
                .doOnError(new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        PagedViewModel.this.loading.set(false);
                        if (isLoadMore) {
                            PagedViewModel.this.page--;
                        }
                        PagedViewModel.this.error.set(throwable);
                    }
                });
    }

    private void stopLoading() throws Exception {
        loading.set(false);
        refreshing.set(false);
    }

    private void onDataLoaded(boolean isLoadMore, List<D> data) throws Exception {
        error.set(null);
        // pageItems holds only the latest page, while items accumulates across load-more calls.
        pageItems.clear();
        pageItems.addAll(data);
        if (!isLoadMore) {
            items.clear();
        }
        items.addAll(data);
    }

    public abstract Single<ServiceResult<List<D>>> requestData();
}
