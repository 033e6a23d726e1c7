/*
 * Shows the garage tab page and loads its data lazily through CarGaragePresenter. The presenter's
 * callbacks (onGetMyCarsSuccess, onNoCars, onGetMyCarsFail) switch the page between four states:
 * loading, empty, error and list. Each state shows one view and hides the others. Every successful
 * load creates a new CarGarageAdapter over the returned list, so getAdapter returns the latest
 * adapter and returns null before the first success. The ICarView passed to newInstance is shared
 * with the adapter and decides whether the page reloads when it becomes visible again.
 */
package com.evdeza.papa.car;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.recyclerview.decoration.SpacingDecoration;
import com.evdeza.papa.R;
import com.evdeza.papa.base.BaseMvpFragment;
import com.evdeza.papa.libcommon.base.presenter.CreatePresenter;
import com.evdeza.xchat_core.car.CarGaragePresenter;
import com.evdeza.xchat_core.car.CarInfo;
import com.evdeza.xchat_core.car.ICarGarageView;
import com.evdeza.xchat_core.car.ICarView;

import java.util.List;

@CreatePresenter(presenterClass = CarGaragePresenter.class)
public class CarGarageFragment extends BaseMvpFragment<ICarGarageView, CarGaragePresenter> implements ICarGarageView {

    private SpacingDecoration spacingDecoration;
    private RecyclerView recyclerView;
    private ProgressBar loadingBar;
    private TextView emptyText;
    private ICarView carView;

    private CarGarageAdapter adapter;
    /**
     * Cleared after the first load starts, so the spinner-and-fetch step in onActivityCreated runs
     * at most once per instance.
     */
    private boolean needsLoad = true;

    public static CarGarageFragment newInstance(ICarView carView) {
        CarGarageFragment fragment = new CarGarageFragment();
        // Stored directly on the instance rather than in the arguments bundle; setUserVisibleHint
        // and each new adapter read it.
        fragment.carView = carView;
        return fragment;
    }

    @Override
    public void onFindViews() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        emptyText = rootView.findViewById(R.id.tv_no_cars);
        loadingBar = rootView.findViewById(R.id.pb_loading);

        // All three views start hidden until one of the state methods picks one.
        loadingBar.setVisibility(View.INVISIBLE);
        emptyText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The first time the page is visible once the activity exists, only the spinner is shown,
        // and needsLoad keeps this from repeating. The fetch starts here as well as from
        // setUserVisibleHint.
        if (needsLoad && getUserVisibleHint()) {
            // 懒加载
            needsLoad = false;
            showLoading();
            getPresenter().getData();
        }
    }

    public CarGarageAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A later visit refetches only when carView reports that the garage changed. It doesn't
        // call showLoading, so the old content stays on screen until the presenter answers.
        if (isVisibleToUser && carView.getCarGarageNeedUpdate()) {
            getPresenter().getData();
        }
    }

    @Override
    public void onGetMyCarsSuccess(List<CarInfo> carInfos) {
        showCars(carInfos);
    }

    @Override
    public void showLoading() {
        recyclerView.setVisibility(View.GONE);

        emptyText.setVisibility(View.GONE);
        // Removes the retry listener that showError may have set, so a tap during loading doesn't
        // start a second request.
        emptyText.setOnClickListener(null);
        loadingBar.setVisibility(View.VISIBLE);
    }

    void showError(Throwable throwable) {
        // A toast appears only when the throwable has a non-empty message; the retry text is shown
        // either way.
        if (throwable != null && !TextUtils.isEmpty(throwable.getMessage())) {
            showToast(throwable.getMessage());
        }
        loadingBar.setVisibility(View.GONE);

        emptyText.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        emptyText.setText("加载车库失败，请点击重试！");
        // The empty text doubles as the retry button in this state only; every other state sets
        // its listener to null.
        emptyText.setOnClickListener(this::onRetryClick);
        emptyText.setCompoundDrawables(null, null, null, null);
    }

    private void onRetryClick(View v) {
        showLoading();
        getPresenter().getData();
    }

    void showEmpty() {
        loadingBar.setVisibility(View.GONE);

        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText("车库空空如也，快去商城购买座驾，\n驰骋肆意人生吧~");
        Drawable directionDrawable = getResources().getDrawable(R.mipmap.ic_my_car_no);
        emptyText.setCompoundDrawablesWithIntrinsicBounds(null, directionDrawable, null, null);
        emptyText.setOnClickListener(null);
        recyclerView.setVisibility(View.GONE);
    }

    void showCars(List<CarInfo> cars) {
        loadingBar.setVisibility(View.GONE);

        emptyText.setVisibility(View.GONE);
        emptyText.setOnClickListener(null);
        recyclerView.setVisibility(View.VISIBLE);

        // A new layout manager and a new adapter are set on each successful load, so earlier
        // adapter state such as the attached RecyclerView reference is dropped.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        adapter = new CarGarageAdapter(cars, carView);
        recyclerView.setAdapter(adapter);

        int vertical = com.evdeza.papa.ui.widget.marqueeview.DensityUtils.dip2px(context, 10);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int spacing = com.evdeza.papa.ui.widget.marqueeview.DensityUtils.dip2px(context, 10);
        // Clamps the spacing to zero or more before it goes to SpacingDecoration.
        int horizontal = spacing > 0 ? spacing : 0;
        // Keeps a single decoration instance and removes it before adding it again, so repeated
        // loads don't stack spacing.
        if (spacingDecoration == null) {
            spacingDecoration = new SpacingDecoration(horizontal, vertical, true);
            recyclerView.addItemDecoration(spacingDecoration);
        } else {
            recyclerView.removeItemDecoration(spacingDecoration);
            recyclerView.addItemDecoration(spacingDecoration);
        }
    }

    @Override
    public void onGetMyCarsFail(Throwable throwable) {
        showError(throwable);
    }

    @Override
    public void onNoCars() {
        showEmpty();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_car_garage;
    }

    @Override
    public void onSetListener() {

    }

    @Override
    public void initiate() {

    }
}
