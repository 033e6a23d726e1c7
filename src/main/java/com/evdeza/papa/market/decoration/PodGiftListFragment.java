/*
 * Shows a four-column grid of pod gifts loaded through PodGiftPresent and reports the chosen gift
 * to a PodGiftListener. The initial load and swipe refresh both call requestPodGiftList. The
 * success callback copies the results into the fragment's own gifts list, gives that list to the
 * adapter and preselects the first gift, telling the listener as well. Item clicks look up the
 * gift by position in the same list, so the list must stay in step with what the adapter shows.
 */
package com.evdeza.papa.market.decoration;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evdeza.papa.R;
import com.evdeza.papa.base.BaseMvpFragment;
import com.evdeza.papa.libcommon.base.presenter.CreatePresenter;
import com.evdeza.papa.market.adapter.PodGiftAdapter;
import com.evdeza.papa.market.callback.PodGiftListener;
import com.evdeza.xchat_core.market.bean.PodGift;
import com.evdeza.xchat_core.market.presenter.PodGiftPresent;
import com.evdeza.xchat_core.market.view.PodGiftView;

import java.util.ArrayList;
import java.util.List;

@CreatePresenter(presenterClass = PodGiftPresent.class)
public class PodGiftListFragment extends BaseMvpFragment<PodGiftView, PodGiftPresent> implements BaseQuickAdapter.OnItemClickListener, PodGiftView {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private PodGiftAdapter adapter;
    private TextView errorView;
    private RelativeLayout emptyView;
    private TextView descriptionView;

    /**
     * The fragment's own copy of the last result. The adapter is given this instance, and clicks
     * index into it.
     */
    private List<PodGift> gifts = new ArrayList<>();

    private PodGiftListener listener;

    public static PodGiftListFragment newInstance() {
        return new PodGiftListFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.decoration_list;
    }

    @Override
    public void initViews() {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.decoration_list);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.empty_view);
        errorView = (TextView) rootView.findViewById(R.id.error_view);
        descriptionView = (TextView) rootView.findViewById(R.id.description);
        errorView.setText(R.string.none_pod_gift);
        // The error text and the description text both use the none_pod_gift string.
        descriptionView.setText(R.string.none_pod_gift);
    }

    private void loadPodGiftList() {
        getPresenter().requestPodGiftList();
    }

    @Override
    public void initListeners() {
        refreshLayout.setOnRefreshListener(this::loadPodGiftList);
        // Uses the refresh layout and list found in initViews, so initViews must run first.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        adapter = new PodGiftAdapter(getActivity());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void loadData() {
        getPresenter().requestPodGiftList();
    }

    @Override
    public void requestGiftListSuccess(List<PodGift> gifts) {
        refreshLayout.setRefreshing(false);
        this.gifts.clear();
        // A null or empty result clears the grid and shows the empty view. Nothing is selected,
        // and the listener is not called.
        if (gifts == null || gifts.size() <= 0) {
            adapter.setNewData(null);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            this.gifts.addAll(gifts);
            adapter.setNewData(this.gifts);
            // The first gift becomes the selection, and the listener is told at once rather than
            // waiting for a click.
            adapter.setSelectedGift(this.gifts.get(0));
            if (listener != null) {
                listener.onPodGiftSelected(this.gifts.get(0));
            }
        }
    }

    @Override
    public void requestGiftListFail() {
        refreshLayout.setRefreshing(false);
        errorView.setVisibility(View.VISIBLE);
        adapter.setNewData(null);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Position is checked against the list size, so a click past the current data, such as
        // position 5 with 5 gifts, is ignored.
        if (this.gifts.size() > position) {
            this.adapter.setSelectedGift(this.gifts.get(position));
            if (listener != null) {
                listener.onPodGiftSelected(this.gifts.get(position));
            }
        }
    }

    /**
     * May be null; every call to the listener is guarded.
     */
    public void setListener(PodGiftListener podGiftListener) {
        this.listener = podGiftListener;
    }
}
