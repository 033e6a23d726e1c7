/*
 * Shows a titled screen with a pull-to-refresh list, whose presenter is bound by PresenterBinding
 * and loads top-message data. loadData shows the loading view before the first request. A pull
 * refresh requests again only when the network is up.
 */
package com.evdeza.papa.home.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.evdeza.papa.R;
import com.evdeza.papa.base.BaseMvpActivity;
import com.evdeza.papa.libcommon.base.presenter.PresenterBinding;
import com.evdeza.xchat_core.home.presenter.PapaTopMessagePresenter;
import com.evdeza.xchat_core.home.view.IPapaTopMessageView;

@PresenterBinding(PapaTopMessagePresenter.class)
public class PapaTopMessageActivity extends BaseMvpActivity<IPapaTopMessageView, PapaTopMessagePresenter>
        implements SwipeRefreshLayout.OnRefreshListener, IPapaTopMessageView{

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_papa_top_message);
        initTitleBar("啪啪头条");
        initViews();
    }

    private void initViews(){
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        // The list id comes from the core module's R class, not this app's.
        recyclerView = findViewById(com.evdeza.xchat_core.R.id.recycler_view);

    }

    @Override
    public void loadData() {
        // Runs the base class's loading step before this screen's own request.
        super.loadData();
        showLoading();
        getMvpPresenter().loadTopMessageData();
    }

    @Override
    public void onRefresh() {
        if (NetworkUtil.isNetAvailable(this)) {
            getMvpPresenter().loadTopMessageData();
        } else {
            // Offline, no request is made, so the refresh indicator is stopped here.
            refreshLayout.setRefreshing(false);
        }
    }
}
