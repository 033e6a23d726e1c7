/*
 * Shows the user's bean records and pod count. On creation it inflates the layout, binds the views
 * and attaches a LotteryRecordAdapter, then asks the presenter for both the record list and the
 * pod count. The presenter answers through the IMyBeansView callbacks, which switch between the
 * record layout and the empty view. Pull-to-refresh repeats only the record request, and the
 * cancel button and the outside area both close the screen through finish().
 */
package com.evdeza.papa.avroom.seedbean;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeza.papa.R;
import com.evdeza.papa.avroom.seedbean.adapter.LotteryRecordAdapter;
import com.evdeza.papa.base.BaseMvpActivity;
import com.evdeza.papa.libcommon.base.presenter.CreatePresenter;
import com.evdeza.xchat_core.market.bean.PodInfo;
import com.evdeza.xchat_core.room.bean.Lottery;
import com.evdeza.xchat_core.room.presenter.MyBeansPresenter;
import com.evdeza.xchat_core.room.view.IMyBeansView;

import java.util.ArrayList;
import java.util.List;

@CreatePresenter(presenterClass = MyBeansPresenter.class)
public class MyBeansActivity extends BaseMvpActivity<IMyBeansView, MyBeansPresenter> implements IMyBeansView {

    private RecyclerView recordList;
    private TextView    podNumber;
    private TextView    emptyView;
    private LotteryRecordAdapter adapter;

    private List<Lottery> lotteryList = new ArrayList<>();
    private SwipeRefreshLayout refreshLayout;
    private RelativeLayout     recordLayout;

    /**
     * Opens the screen from another activity; passing 0 as the exit animation gives the calling
     * activity no exit animation.
     */
    public static void start(@NonNull Activity activity) {
        Intent intent = new Intent(activity, MyBeansActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.seedbean_activity_open, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, whose findViewById calls need it, and initViews
        // must run before initList because initList uses recordList.
        setContentView(R.layout.activity_my_beans);
        initViews();
        initList();
    }

    private void initViews() {
        findViewById(R.id.cancel).setOnClickListener(v -> onCancelClick(v));
        findViewById(R.id.outside).setOnClickListener(v -> onOutsideClick(v));
        recordList = findViewById(R.id.record_list);
        podNumber = findViewById(R.id.pod_number);
        emptyView = findViewById(R.id.empty_view);
        recordLayout = findViewById(R.id.layout_record);

        refreshLayout = findViewById(R.id.refresh_layout);
        // Refresh re-requests only the record list; the pod count is fetched once, in initList.
        refreshLayout.setOnRefreshListener(() -> requestBeansList());
    }

    private void initList() {
        LinearLayoutManager manager = new LinearLayoutManager(MyBeansActivity.this);
        adapter = new LotteryRecordAdapter();
        recordList.setLayoutManager(manager);
        recordList.setAdapter(adapter);
        requestBeansList();

        // Runs alongside the record request; its answer arrives separately in
        // requestPodInfoSuccess or requestPodInfoFail.
        getMvpPresenter().requestPodsInfo();
    }

    private void requestBeansList() {
        getMvpPresenter().requestMyBeansList();
    }

    @Override
    public void requestMyBeansSuccess(List<Lottery> data) {
        // The spinner is stopped first so it also stops when the response is empty.
        refreshLayout.setRefreshing(false);
        lotteryList.clear();
        // A null or empty list shows the empty view in place of the record layout and returns
        // before the adapter is given data.
        if (data == null || data.size() <= 0){
            recordLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        lotteryList.addAll(data);
        adapter.setData(data);
        recordLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void requestMyBeansFail(String error) {
        // A failed request is shown the same way as an empty result.
        refreshLayout.setRefreshing(false);
        emptyView.setVisibility(View.VISIBLE);
        recordLayout.setVisibility(View.GONE);
    }

    @Override
    public void requestPodInfoSuccess(PodInfo podInfo) {
        // Concatenation turns the value into text, so setText receives a CharSequence and not an
        // int resource id.
        podNumber.setText(""+podInfo.podNum);
    }

    @Override
    public void requestPodInfoFail(String error) {
        toast(error);
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish() so the close animation replaces the default exit transition for
        // every path that closes the screen, including both click handlers.
        overridePendingTransition(0, R.anim.seedbean_activity_close);
    }

    private void onCancelClick(View view) {
        finish();
    }

    private void onOutsideClick(View view) {
        finish();
    }

    @Override
    protected int getStatusBarColor() {
        return 0;
    }

    @Override
    protected boolean isTranslucentStatusBar() {
        return false;
    }
}
