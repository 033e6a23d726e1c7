/*
 * Shows a chart header above a paged list, driven by FortunePresenter through the FortuneIView
 * callbacks. On create it requests the chart data and page 1 of records with page size 20.
 * requestFortuneListSuccess turns the chart data into two point series, x-axis labels and rounded
 * y-axis labels. Record pages replace or extend records, based on pageIndex. onLoadMoreRequested
 * advances pageIndex, and a failed page rolls it back. Custom animations play on open and in
 * finish.
 */
package com.evdeza.papa.avroom.seedbean;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evdeza.papa.R;
import com.evdeza.papa.avroom.seedbean.adapter.FortuneAdapter;
import com.evdeza.papa.avroom.widget.FortuneChartView;
import com.evdeza.papa.base.BaseMvpActivity;
import com.evdeza.papa.libcommon.base.presenter.CreatePresenter;
import com.evdeza.xchat_core.room.bean.Fortune;
import com.evdeza.xchat_core.room.bean.FortuneRecord;
import com.evdeza.xchat_core.room.presenter.FortunePresenter;
import com.evdeza.xchat_core.room.view.FortuneIView;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.PointValue;

@CreatePresenter(presenterClass = FortunePresenter.class)
public class FortuneActivity extends BaseMvpActivity<FortuneIView, FortunePresenter>
        implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, FortuneIView {
    /**
     * One-based page number. It changes only in onLoadMoreRequested and in the rollback in
     * requestKingListFail.
     */
    private int pageIndex = 1;

    private FortuneChartView widget;
    private RecyclerView recyclerView;
    private FortuneAdapter adapter;

    private List<FortuneRecord> records = new ArrayList<>();
    /**
     * The first series holds yesterdayCount and the second todayCount, both indexed by position in
     * the chart list.
     */
    private List<PointValue> firstLineData = new ArrayList<>();
    private List<PointValue> secondLineData = new ArrayList<>();
    private List<AxisValue> axisXPoints = new ArrayList<>();
    private List<AxisValue> axisYLabels = new ArrayList<>();

    public static void start(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent();
            intent.setClass(activity, FortuneActivity.class);
            activity.startActivity(intent);
            // The open animation is set on the caller right after startActivity. The matching
            // close animation is set in finish.
            activity.overridePendingTransition(R.anim.seedbean_activity_open, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fortune);

        initViews();
        initRecycler();
    }

    private void initViews() {
        // The chart is built in code and added as an adapter header, so it scrolls with the
        // records.
        widget = new FortuneChartView(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.outside).setOnClickListener(this);
    }


    private void initRecycler() {
        adapter = new FortuneAdapter(records);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter.addHeaderView(widget);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, recyclerView);

        getMvpPresenter().requestFortunes();
        // The page size 20 must match the 20 used in onLoadMoreRequested and the end-of-data check
        // in requestKingListSuccess.
        getMvpPresenter().requestTodayKings(1, 20);
    }


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.seedbean_activity_close);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.outside:
            case R.id.iv_close:
                finish();
                break;
        }
    }

    @Override
    public void requestFortuneListSuccess(List<Fortune> fortunes) {
         // Becomes the largest of all today and yesterday counts. It stays 0 for a null or empty
         // list.
         int max = 0;
        if (fortunes != null && fortunes.size() > 0) {
            for (int i = 0; i < fortunes.size(); i++) {
                Fortune fortune = fortunes.get(i);
                axisXPoints.add(new AxisValue((float) i).setLabel(fortune.serialNum));
                firstLineData.add(new PointValue((float) i, fortune.yesterdayCount));
                secondLineData.add(new PointValue((float) i, fortune.todayCount));
                max = Math.max(max,fortune.todayCount>fortune.yesterdayCount?fortune.todayCount:fortune.yesterdayCount);

            }
        }

        // Two roundings give a step that is a multiple of 10. For max 37: roundUpToTen(37)=40,
        // 40/5=8, and roundUpToTen(8)=10, so interval is 10 and top is 50. For max 40: 50, then
        // 10, then 20, so top is 100.
        int interval = roundUpToTen(roundUpToTen(max)/5);
        int top = 5*interval;
        // Produces six labels from top down to 0, such as 50, 40, 30, 20, 10, 0.
        for (int i=top;i>=0;i-=interval){
            axisYLabels.add(new AxisValue((float)i).setLabel(String.valueOf(i)));
        }

        widget.setAxisXValues(axisXPoints);
        widget.setTopAxisValues(axisYLabels,top);
        widget.setFirstLineData(firstLineData);
        widget.setSecondLineData(secondLineData);

        // Refreshes the list so the header chart redraws with the new data.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void requestFortuneListFail(String message) {
        toast(message);
    }

    @Override
    public void requestKingListSuccess(List<FortuneRecord> records) {
        // Page 1 replaces the list, and later pages append. The parameter shadows the records
        // field, hence this.records.
        if (pageIndex == 1) {
            this.records.clear();
            if (records != null && records.size() > 0) {
                this.records.addAll(records);
            }
        } else {
            if (records != null && records.size() > 0) {
                this.records.addAll(records);
            }
            // Only later pages finish a load-more state. Page 1 comes from the initial request.
            adapter.loadMoreComplete();
        }

        adapter.setNewData(this.records);
        // A null result or fewer than 20 rows marks the last page and turns off further load-more.
        if (records == null || records.size() < 20) {
            adapter.loadMoreEnd();
        }
    }

    @Override
    public void requestKingListFail(String error) {
        // A failed later page rolls pageIndex back, so the next load-more asks for the same page
        // again. A failed page 1 changes nothing.
        if (pageIndex > 1) {
            pageIndex--;
            adapter.loadMoreFail();
        }

    }

    @Override
    public void onLoadMoreRequested() {
        pageIndex++;
        getMvpPresenter().requestTodayKings(pageIndex, 20);
    }

    @Override
    protected int getBackgroundColor() {
        return 0;
    }

    @Override
    protected boolean needsGlobalNotice() {
        return false;
    }

    private int roundUpToTen(int x) {
        // Always moves to the next multiple of 10 above x, even when x already is one: 37→40,
        // 40→50, 0→10.
        return x + 10 - x % 10;
    }
}
