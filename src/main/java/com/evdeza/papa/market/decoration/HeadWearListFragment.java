/*
 * Shows a two-column grid of head-wear decorations of one type, loaded through HeadWearPresent,
 * and forwards adapter events to a DecorationActionListener. The factory methods put the type and
 * the optional send flag into the arguments, and readArguments copies them into fields. The
 * initial load, swipe refresh and refresh() all request that type. The success and failure
 * callbacks rebuild the single decorations list the adapter holds and switch between the empty,
 * error and grid states.
 */
package com.evdeza.papa.market.decoration;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeza.papa.R;
import com.evdeza.papa.base.BaseMvpFragment;
import com.evdeza.papa.libcommon.base.presenter.CreatePresenter;
import com.evdeza.papa.market.adapter.DecorationAdapter;
import com.evdeza.papa.market.adapter.DecorationItem;
import com.evdeza.papa.market.callback.DecorationActionListener;
import com.evdeza.xchat_core.market.bean.Decoration;
import com.evdeza.xchat_core.market.presenter.HeadWearPresent;
import com.evdeza.xchat_core.market.view.HeadWearView;

import java.util.ArrayList;
import java.util.List;

@CreatePresenter(presenterClass = HeadWearPresent.class)
public class HeadWearListFragment extends BaseMvpFragment<HeadWearView, HeadWearPresent>
        implements DecorationAdapter.DecorationListener, HeadWearView {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private DecorationAdapter adapter;
    private TextView errorView;
    private RelativeLayout emptyView;
    private TextView descriptionView;
    private int decorationType;
    /**
     * When true, results marked show-only are left out and each remaining item gets its isSend
     * flag set.
     */
    private boolean sendMode;

    private DecorationActionListener listener;

    /**
     * The adapter is constructed with this instance, and requestHeadWearListSuccess clears and
     * refills the same list rather than replacing it.
     */
    private List<DecorationItem> decorations = new ArrayList<>();

    public static HeadWearListFragment newInstance(int type) {
        HeadWearListFragment fragment = new HeadWearListFragment();
        Bundle args = new Bundle();
        args.putInt("decorationType", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Also stores the send flag. With newInstance the flag is absent, and readArguments defaults
     * it to false.
     */
    public static HeadWearListFragment newSendInstance(int type, boolean isSendMode) {
        HeadWearListFragment fragment = new HeadWearListFragment();
        Bundle args = new Bundle();
        args.putInt("decorationType", type);
        args.putBoolean("isSendDecoration", isSendMode);
        fragment.setArguments(args);
        return fragment;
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
        descriptionView = (TextView) rootView.findViewById(R.id.description);
        errorView = (TextView) rootView.findViewById(R.id.error_view);
        // The error text is fixed here, and later code only toggles its visibility.
        errorView.setText(R.string.none_head_wear);
    }

    private void loadHeadWearList() {
        getPresenter().requestHeadWearList(decorationType);
    }

    @Override
    public void initListeners() {
        // Relies on the views that initViews found, so initViews must come first.
        refreshLayout.setOnRefreshListener(this::loadHeadWearList);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        adapter = new DecorationAdapter(decorations);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void loadData() {
        getPresenter().requestHeadWearList(decorationType);
    }

    @Override
    protected void readArguments(Bundle bundle) {
        super.readArguments(bundle);
        if (bundle != null) {
            // Missing keys give type 0 and non-send mode.
            decorationType = bundle.getInt("decorationType", 0);
            sendMode = bundle.getBoolean("isSendDecoration", false);
        }
    }

    @Override
    public void requestHeadWearListSuccess(List<Decoration> headWears) {
        refreshLayout.setRefreshing(false);
        decorations.clear();
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        if (headWears == null || headWears.size() <= 0) {
            adapter.setNewData(null);
            descriptionView.setText(R.string.none_head_wear);
            // For a null or empty result, type 0 shows the error view and type 1 the empty view,
            // while any other type shows neither. Both views were hidden first, so the previous
            // state is cleared.
            switch (decorationType) {
                case 0: {
                    errorView.setVisibility(View.VISIBLE);
                    break;
                }
                case 1: {
                    emptyView.setVisibility(View.VISIBLE);
                    break;
                }
            }
        } else {
            for (Decoration headWear : headWears) {
                // In send mode, show-only items are skipped, so four items with two show-only
                // leave two in the grid. Kept Decoration objects are changed in place by setting
                // isSend.
                if (sendMode) {
                    if (headWear.isShowOnly) continue;
                }
                headWear.isSend = sendMode;
                decorations.add(new DecorationItem(headWear, decorationType));
            }
            adapter.setNewData(decorations);
            // Preselects the first item. If every item was filtered out, the grid stays empty and
            // no empty or error view appears.
            if (decorations.size() > 0) {
                adapter.select(decorations.get(0));
            }
        }
    }

    @Override
    public void requestHeadWearListFail() {
        refreshLayout.setRefreshing(false);
        errorView.setVisibility(View.VISIBLE);
        adapter.setNewData(null);
        // Drops both the data and the selection, so nothing stale stays selected after a failure.
        adapter.select((DecorationItem) null);
    }

    @Override
    public void onDecorationSelected(Decoration decoration) {
    }

    @Override
    public void onDecorationRenew(Decoration decoration) {
        if (listener != null) {
            listener.remove(decoration);
        }
    }

    @Override
    public void onItemSelected(DecorationItem item) {
        if (listener != null) {
            // A tapped item is passed to the listener's unbindAdapter; the call is skipped if no
            // listener is set.
            listener.unbindAdapter(item);
        }
    }

    public void setListener(DecorationActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Assumes initListeners created the adapter; its timer is stopped together with the view.
        adapter.cancelTimer();
    }

    public void refresh() {
        getPresenter().requestHeadWearList(decorationType);
    }
}
