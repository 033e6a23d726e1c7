/*
 * Shows a two-column grid of car decorations of one type, fetched through CarPresent, and passes
 * the user's picks on to a DecorationActionListener. The factory methods store the type and the
 * send flag in the arguments, and readArguments copies them into fields. The initial load, swipe
 * refresh and refresh() all pass that type to the presenter. The presenter answers through
 * requestCarListSuccess or requestCarListFail, which refill the shared decorations list the
 * adapter was built around and decide whether the empty, error or list view shows.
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
import com.evdeza.xchat_core.market.presenter.CarPresent;
import com.evdeza.xchat_core.market.view.CarView;

import java.util.ArrayList;
import java.util.List;

@CreatePresenter(presenterClass = CarPresent.class)
public class CarListFragment extends BaseMvpFragment<CarView, CarPresent> implements DecorationAdapter.DecorationListener, CarView {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private DecorationAdapter adapter;
    private RelativeLayout emptyView;
    private TextView descriptionView;
    private TextView errorView;
    private int decorationType;
    /**
     * When true, show-only items are dropped from results and every kept item is flagged as being
     * sent.
     */
    private boolean sendMode;

    /**
     * The adapter is built around this instance in initListeners, and the success handler clears
     * and refills this same list.
     */
    private List<DecorationItem> decorations = new ArrayList<>();

    private DecorationActionListener listener;

    public static CarListFragment newInstance(int type) {
        CarListFragment fragment = new CarListFragment();
        Bundle args = new Bundle();
        args.putInt("decorationType", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Unlike newInstance, this also stores the send flag. newInstance leaves the flag out, so
     * readArguments falls back to false.
     */
    public static CarListFragment newSendInstance(int type, boolean isSendMode) {
        CarListFragment fragment = new CarListFragment();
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
        errorView = (TextView) rootView.findViewById(R.id.error_view);
        descriptionView = (TextView) rootView.findViewById(R.id.description);
        // The error text is set once here, and later code only changes its visibility.
        errorView.setText(R.string.none_car);
    }

    private void loadCarList() {
        getPresenter().requestCarList(decorationType);
    }

    @Override
    public void initListeners() {
        // initListeners uses views that initViews looks up, so it must run after initViews.
        refreshLayout.setOnRefreshListener(this::loadCarList);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        adapter = new DecorationAdapter(decorations);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void loadData() {
        getPresenter().requestCarList(decorationType);
    }

    @Override
    protected void readArguments(Bundle bundle) {
        super.readArguments(bundle);
        if (bundle != null) {
            // Missing keys default to type 0 and normal, non-send mode.
            decorationType = bundle.getInt("decorationType", 0);
            sendMode = bundle.getBoolean("isSendDecoration", false);
        }
    }

    @Override
    public void requestCarListSuccess(List<Decoration> cars) {
        refreshLayout.setRefreshing(false);
        decorations.clear();
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        // A null or empty result shows the error view for type 0, the empty view for type 1, and
        // neither for any other type. Both views were hidden just above, so an earlier state does
        // not linger.
        if (cars == null || cars.size() <= 0) {
            adapter.setNewData(null);
            descriptionView.setText(R.string.none_car);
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
            for (Decoration car : cars) {
                // In send mode, items with isShowOnly set are skipped, so three cars with one
                // show-only yield two grid items. The kept Decoration objects are changed in place
                // through isSend.
                if (sendMode) {
                    if (car.isShowOnly) continue;
                }
                car.isSend = sendMode;
                decorations.add(new DecorationItem(car, decorationType));
            }
            adapter.setNewData(decorations);
            // The first kept item is preselected. If filtering removed every item, the grid is
            // empty and neither the empty view nor the error view is shown.
            if (decorations.size() > 0) {
                adapter.select(decorations.get(0));
            }
        }
    }

    @Override
    public void requestCarListFail() {
        refreshLayout.setRefreshing(false);
        errorView.setVisibility(View.VISIBLE);
        adapter.setNewData(null);
        // Clears both the data and the selection, so no stale item stays selected after a failed
        // load.
        adapter.select((DecorationItem) null);
    }

    public void setListener(DecorationActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDecorationSelected(Decoration decoration) {
        // Adapter callbacks reach the listener only once setListener has supplied one; until then
        // they are dropped.
        if (listener != null) {
            listener.apply(decoration);
        }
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
            listener.bindAdapter(item);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is created in initListeners, so this relies on that having run; its timer is
        // cancelled together with the view.
        adapter.cancelTimer();
    }

    public void refresh() {
        getPresenter().requestCarList(decorationType);
    }
}
