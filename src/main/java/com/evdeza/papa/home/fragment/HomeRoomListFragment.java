/*
 * Shows the home room list: a vertical RecyclerView of index items filled by
 * RoomFragmentPresenter, plus a horizontal label bar that appears once the list has scrolled to
 * the category header. initData registers on EventBus, builds both adapters and starts the first
 * load with the refresh spinner on. The presenter reports back through the load, fail, no-data and
 * load-more callbacks, which update indexItems, labels and the spinner. A label picked from either
 * the bar or the list goes through selectLabel, which requests that category and keeps both
 * adapters and currentLabelIndex in step. The open-room button either enters the user's own
 * current room or shows a progress dialog and asks the presenter to exit or open a room; the
 * presenter and core events later dismiss that dialog.
 */
package com.evdeza.papa.home.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.evdeza.papa.R;
import com.evdeza.papa.avroom.activity.AVRoomActivity;
import com.evdeza.papa.base.BaseMvpFragment;
import com.evdeza.papa.home.adapter.CategoryAdapter;
import com.evdeza.papa.home.adapter.HomeRoomAdapter;
import com.evdeza.papa.home.widget.SnapSmoothScroller;
import com.evdeza.papa.libcommon.base.presenter.CreatePresenter;
import com.evdeza.papa.ui.search.SearchActivity;
import com.evdeza.papa.utils.ToastUtils;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.config.AppEventBusBean;
import com.evdeza.xchat_core.home.bean.IndexItem;
import com.evdeza.xchat_core.home.bean.LabelInfo;
import com.evdeza.xchat_core.home.presenter.RoomFragmentPresenter;
import com.evdeza.xchat_core.home.view.IRoomFragmentView;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.room.IRoomCoreClient;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_framework.coremanager.CoreEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页，房间分类列表页面
 */
@CreatePresenter(presenterClass = RoomFragmentPresenter.class)
public class HomeRoomListFragment extends BaseMvpFragment<IRoomFragmentView, RoomFragmentPresenter>
        implements View.OnClickListener, HomeRoomAdapter.OnPositionSelectedListener, CategoryAdapter.OnItemClickListener, IRoomFragmentView {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView roomRecycler;
    private HomeRoomAdapter roomAdapter;
    private RecyclerView labelRecycler;
    private CategoryAdapter labelAdapter;

    /**
     * Index of the selected label, shared by both adapters; selectLabel returns early when asked
     * for this same index.
     */
    private int currentLabelIndex = 0;
    /**
     * The room adapter is built on this list object, so the load callbacks refill it in place
     * instead of replacing it.
     */
    private List<IndexItem> indexItems = new ArrayList<>();
    private List<LabelInfo> labels = new ArrayList<>();
    /**
     * Adapter position of the last first-visible item seen with view type 5; -1 means none has
     * been seen yet, and refreshData resets it to -1.
     */
    private int stickyPosition = -1;

    @Override
    public void initViews() {
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        roomRecycler = rootView.findViewById(R.id.rv_home_rooms);
        labelRecycler = rootView.findViewById(R.id.rv_label);
    }

    @Override
    public void initListeners() {
        rootView.findViewById(R.id.layout_search).setOnClickListener(this);
        rootView.findViewById(R.id.iv_open_room).setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
    }

    @Override
    public void initData() {
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        roomAdapter = new HomeRoomAdapter(context, indexItems);
        roomAdapter.setEnableLoadMore(true);
        roomAdapter.setOnLoadMoreListener(loadMoreListener, roomRecycler);
        roomAdapter.setOnPositionSelectedListener(this);
        roomRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        roomRecycler.setAdapter(roomAdapter);
        // The spinner is turned on before the first load; onResume reloads while it is still on.
        swipeRefreshLayout.setRefreshing(true);
        getMvpPresenter().loadDataByRx();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        labelAdapter = new CategoryAdapter(getActivity(), currentLabelIndex);
        labelAdapter.setOnItemClickListener(this);
        labelRecycler.setAdapter(labelAdapter);
        labelRecycler.setLayoutManager(layoutManager);

        roomRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager instanceof LinearLayoutManager) {
                    int firstPosition = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
                    // 滚动到分类条目后显示顶部的分类标签栏
                    if (roomAdapter.getItemViewType(firstPosition) == 5) {
                        stickyPosition = firstPosition;
                    }
                    // For example, with stickyPosition 3, a first visible position of 2 hides the
                    // bar and 3 or more shows it; while stickyPosition is -1 it stays hidden.
                    labelRecycler.setVisibility((stickyPosition != -1 && (firstPosition >= stickyPosition)) ? View.VISIBLE : View.GONE);
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A load that has not yet cleared the spinner is requested again when the fragment comes
        // back.
        if (swipeRefreshLayout.isRefreshing()) {
            getMvpPresenter().loadDataByRx();
        }
    }

    @Override
    public void loadHomeDataSuccess(List<IndexItem> homeIndexItems) {
        hideStatus();
        swipeRefreshLayout.setRefreshing(false);
        roomRecycler.setVisibility(View.VISIBLE);
        // Clearing before the null and size check means a null or empty result leaves the list
        // empty rather than keeping old items.
        indexItems.clear();
        if (homeIndexItems != null && homeIndexItems.size() > 0) {
            indexItems.addAll(homeIndexItems);
        }
        roomAdapter.setNewData(indexItems);
        roomAdapter.loadMoreComplete();
    }

    @Override
    public void loadCategoryRoomsSuccess(int position, IndexItem indexItem) {
        // Replaces the single item at position with the category's rooms instead of reloading the
        // whole list.
        roomAdapter.setData(position, indexItem);
        roomAdapter.loadMoreComplete();
    }

    @Override
    public void loadHomeLabelsSuccess(List<LabelInfo> labelInfos) {
        labels.clear();
        if (labelInfos != null && labelInfos.size() > 0) {
            labels.addAll(labelInfos);
        }
        labelAdapter.setCategories(labels);
    }

    @Override
    public void loadHomeDataFail(String error) {
        com.orhanobut.logger.Logger.e("--loading---loadHomeDataFail");
        swipeRefreshLayout.setRefreshing(false);
        // The list is hidden behind the network error view; onReloadData starts the load again.
        roomRecycler.setVisibility(View.GONE);
        showNetworkErr();
    }

    @Override
    public void loadHomeDataMoreFail(String error) {
        // Stops the spinner and the load-more footer but keeps the items already shown.
        swipeRefreshLayout.setRefreshing(false);
        roomAdapter.loadMoreComplete();
    }

    @Override
    public void onNoHomeData() {
        com.orhanobut.logger.Logger.e("--loading---onNoHomeData");
        swipeRefreshLayout.setRefreshing(false);
        showNoData();
    }

    @Override
    public void onLoadMoreEnable(boolean enable) {
        roomAdapter.setEnableLoadMore(enable);
        if (!enable) {
            // With load-more turned off, the adapter is also told loading has ended, passing true
            // for the footer's gone flag.
            roomAdapter.loadMoreEnd(true);
        }
    }

    @Override
    public void requestOpenRoomResult(int type, Object... args) {
        getBaseActivity().getDialogManager().dismissDialog();
        // Types 1 and 3 expect a RoomInfo in args[0] and enter that room; type 2 expects a String
        // and shows it as a toast; any other type only dismisses the dialog.
        if (type == 1) {
            RoomInfo currentRoomInfo = (RoomInfo) args[0];
            AVRoomActivity.enterRoomByType(getActivity(), currentRoomInfo.getUid());
        } else if (type == 2) {
            String nick = (String) args[0];
            getBaseActivity().toast(nick);
        } else if (type == 3) {
            RoomInfo currentRoomInfo = (RoomInfo) args[0];
            AVRoomActivity.enterRoomByType(getActivity(), currentRoomInfo.getUid());
        }
    }

    @Override
    public void inMyselfRoomSuccess(long uid) {
        getBaseActivity().getDialogManager().dismissDialog();
        AVRoomActivity.enterRoomByType(getActivity(), uid);
    }

    @Override
    public void inMyselfRoomFaile(String msg) {
        getBaseActivity().getDialogManager().dismissDialog();
        ToastUtils.show(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_search:
                SearchActivity.start(getActivity());
                break;
            case R.id.iv_open_room:
                onRoomButtonClick();
                break;
            default:
                break;
        }
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = () -> refreshData();

    private void refreshData() {
        // Without a network the spinner is just stopped; with one, stickyPosition goes back to -1
        // so the label bar stays hidden until the header is scrolled into view again.
        if (NetworkUtil.isNetAvailable(context)) {
            getMvpPresenter().loadDataByRx();
            stickyPosition = -1;
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = () -> loadMoreData();

    /**
     * Asks the presenter for the next page; results come back through loadCategoryRoomsSuccess,
     * loadHomeDataMoreFail or onLoadMoreEnable.
     */
    private void loadMoreData() {
        getMvpPresenter().loadMoreCategoryList();
    }

    @Override
    public void onReloadData() {
        getMvpPresenter().loadDataByRx();
    }

    /**
     * Decides the open-room action from the room held in AvRoomDataManager: no room means open
     * one, a room owned by the current uid means enter it, any other room means exit it first.
     */
    private void onRoomButtonClick() {
        //首先看房主的状态
        RoomInfo info = AvRoomDataManager.get().mCurrentRoomInfo;
        if (info != null) {
            // Entering the user's own room needs no progress dialog, so none is shown on this
            // path.
            if (info.getUid() == CoreManager.getCore(IAuthCore.class).getCurrentUid()) {
                //房主在房间，一律直接进入自己当前的房间
                AVRoomActivity.enterRoomByType(context, info.getUid());
            } else {
                // The dialog and presenter are null-checked before use, so a detached fragment
                // skips them without a crash.
                if (getBaseActivity() != null && getBaseActivity().getDialogManager() != null) {
                    getBaseActivity().getDialogManager().showProgressDialog(getActivity(), getBaseActivity().getString(R.string.waiting_text));
                }
                if (getMvpPresenter() != null) {
                    getMvpPresenter().requestExitRoom();
                }
            }
        } else { //没有开过房间，开房App
            if (getBaseActivity() != null && getBaseActivity().getDialogManager() != null) {
                getBaseActivity().getDialogManager().showProgressDialog(getActivity(), getBaseActivity().getString(R.string.waiting_text));
            }
            if (getMvpPresenter() != null) {
                getMvpPresenter().requestOpenRoom();
            }
        }
    }

    @Override
    public void onPositionSelected(int position) {
        // Called by the room list adapter; passes true, while a click in the label bar passes
        // false.
        selectLabel(position, true);
    }

    @Override
    public void onItemClick(int position) {
        selectLabel(position, false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_room;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initData, so each view creation registers exactly once.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @CoreEvent(clientType = IRoomCoreClient.class)
    public void onGetUserRoom(RoomInfo roomInfo) {
        getDialogManager().dismissDialog();
        // A room with uid 0 or less, or no room, counts as the other user not being in a room.
        if (roomInfo != null && roomInfo.getUid() > 0) {
            AVRoomActivity.enterRoomByType(getActivity(), roomInfo.getUid());
        } else {
            toast("对方不在房间内");
        }
    }

    @CoreEvent(clientType = IRoomCoreClient.class)
    public void onGetUserRoomFail(String error) {
        getDialogManager().dismissDialog();
        toast(error);
    }

    /**
     * The presenter load and the bar scroll happen only when position is inside labels, but
     * roomAdapter.selectPosition and currentLabelIndex are updated for any position; with 4 labels
     * and position 5, only those last two steps run.
     */
    public void selectLabel(int position, boolean fromTop) {
        if (currentLabelIndex == position) return;
        if (labels != null && labels.size() > position) {
            LabelInfo commonLabel = labels.get(position);
            getMvpPresenter().loadCategoryList(commonLabel.getId(), false);
        }

        if (labelRecycler != null && labelAdapter != null && labels.size() > position) {
            labelAdapter.selectPosition(position);

            RecyclerView.LayoutManager manager = labelRecycler.getLayoutManager();
            // SnapSmoothScroller scrolls the chosen label into view instead of jumping to it.
            LinearSmoothScroller scroller = new SnapSmoothScroller(getActivity());
            scroller.setTargetPosition(position);
            manager.startSmoothScroll(scroller);
        }

        roomAdapter.selectPosition(position, fromTop);
        currentLabelIndex = position;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateYouthModel(AppEventBusBean eventBusBean) {
        // Only events with this key trigger a full reload; other keys are ignored.
        if ("tag_refresh_youth_model_bus_key".equals(eventBusBean.getKey())) {
            getMvpPresenter().loadDataByRx();
        }
    }
}
