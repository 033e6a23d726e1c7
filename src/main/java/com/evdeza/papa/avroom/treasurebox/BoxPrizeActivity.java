/*
 * Lists the prizes of the box pool chosen by the "type" extra that start() puts into the intent. A
 * PrizeListDataSource built from the binding and that type does the loading and is bound to the
 * layout as presenter. This activity owns the RecyclerView adapter and the pull-to-refresh wiring.
 * Each load, first during setup and again on every refresh, ends by checking the adapter's item
 * count to switch between the no-data state and the normal view. A kick-out room event, the close
 * button or a tap on the outside area finishes the page.
 */
package com.evdeza.papa.avroom.treasurebox;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.evdeza.papa.R;
import com.evdeza.papa.base.BaseBindingActivity;
import com.evdeza.papa.binding.BoxPrizeBinding;
import com.evdeza.papa.bindadapter.BaseAdapter;
import com.evdeza.papa.libcommon.annotation.LayoutResId;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.room.bean.PrizeInfo;

@LayoutResId(layoutResId = R.layout.activity_box_prize)
public class BoxPrizeActivity extends BaseBindingActivity<BoxPrizeBinding> implements SwipeRefreshLayout.OnRefreshListener {

    @Override
    protected boolean showGlobalNotice() {
        return false;
    }

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, BoxPrizeActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }


    private PrizeListDataSource presenter;
    private BaseAdapter<PrizeInfo> prizeAdapter;

    @Override
    protected void initView() {
        // A missing extra gives type 0, which is passed on unchanged to the data source.
        int type = getIntent().getIntExtra("type", 0);
        presenter = new PrizeListDataSource(binding, type);
        binding.setPresenter(presenter);

        prizeAdapter = new BaseAdapter<>(R.layout.list_item_price, 6);

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(prizeAdapter);

        binding.refreshLayout.setOnRefreshListener(this);

        // The first load is a fresh load, not a load-more. It starts only after the adapter and
        // the refresh listener are in place.
        loadPrizes(false);

        binding.setHandler(this);

        IMNetEaseManager.get().getChatRoomEventObservable()
                .compose(bindToLifecycle())
                .filter(BoxPrizeActivity::isCloseEvent)
                .subscribe(this::onRoomEvent);

    }

    /**
     * 是否为需要关闭页面的房间事件
     */
    private static boolean isCloseEvent(RoomEvent event) throws Exception {
        return event.getEvent() == RoomEvent.KICK_OUT_ROOM;
    }

    /**
     * 收到该房间事件时关闭页面
     */
    private void onRoomEvent(RoomEvent roomEvent) throws Exception {
        finish();
    }


    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.ib_close || i == R.id.layout_outside) {
            finish();

        }
    }

    private void loadPrizes(final boolean isLoadMore) {
        // doFinally runs after both success and error, so the empty state is updated even when the
        // request fails. The subscription ends with the activity through bindToLifecycle.
        presenter.loadData(isLoadMore)
                .compose(bindToLifecycle())
                .doFinally(this::updateEmptyState)
                .subscribe();
    }

    private void updateEmptyState() throws Exception {
        // The check reads the adapter after loading finishes. An adapter with zero items shows the
        // no-data state, and any other count hides the status view.
        if (prizeAdapter.getItemCount() == 0) {
            showNoData();
        } else {
            hideStatus();
        }
    }

    @Override
    public void onRefresh() {
        // Refreshing always reloads from the start rather than appending more items.
        loadPrizes(false);
    }
}
