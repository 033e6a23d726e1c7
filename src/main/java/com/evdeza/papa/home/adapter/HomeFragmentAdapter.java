/*
 * Binds the home screen's mixed list. convert caches the Context and screen width from each row,
 * then bindItem switches on the item's integer type to one bind method, which casts item.getData()
 * to the bean that type carries. Section rows fill a nested RecyclerView or RollPagerView with a
 * new child adapter on every bind. The category row stores its six tab views and the item's
 * TabInfo list in shared fields. Its click handlers pass a fixed index to selectTab, which records
 * selectedIndex, notifies the TabSelectListener and dims the other tabs. Every click handler reads
 * the cached context at the moment it fires.
 */
package com.evdeza.papa.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jude.rollviewpager.RollPagerView;
import com.evdeza.papa.R;
import com.evdeza.papa.home.activity.RoomCategoryActivity;
import com.evdeza.papa.libcommon.utils.ListUtils;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.papa.ui.webview.CommonWebViewActivity;
import com.evdeza.papa.ui.widget.RoomItemView;
import com.evdeza.papa.ui.widget.marqueeview.BetterMarqueeView;
import com.evdeza.papa.ui.widget.marqueeview.HomeRankingView;
import com.evdeza.papa.ui.widget.recyclerview.decoration.SpaceItemDecoration;
import com.evdeza.papa.ui.widget.recyclerview.layoutmanager.FullyLinearLayoutManager;
import com.evdeza.xchat_core.UriProvider;
import com.evdeza.xchat_core.home.bean.CategoryInfo;
import com.evdeza.xchat_core.home.bean.HomeItem;
import com.evdeza.xchat_core.home.bean.HomeRoom;
import com.evdeza.xchat_core.home.bean.HotInfo;
import com.evdeza.xchat_core.home.bean.NormalItemInfo;
import com.evdeza.xchat_core.home.bean.OtherBannerInfo;
import com.evdeza.xchat_core.home.bean.RankingInfo;
import com.evdeza.xchat_core.home.bean.RecommendInfo;
import com.evdeza.xchat_core.home.bean.TabInfo;
import com.evdeza.xchat_core.home.bean.TopBannerInfo;
import com.evdeza.xchat_core.home.bean.VMTopMessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页adapter
 */
public class HomeFragmentAdapter extends BaseMultiItemQuickAdapter<HomeItem, BaseViewHolder> {

    /**
     * Receives tab changes from selectTab. It may stay null; selection still moves then, but no
     * callback or alpha update happens.
     */
    private TabSelectListener listener;

    public interface TabSelectListener {
        void onTabSelected(int tabId, TabInfo tabInfo);
    }

    public void setTabSelectListener(TabSelectListener listener) {
        this.listener = listener;
    }


    /**
     * Refreshed in convert before each bind. Every bind method and click handler uses it, so
     * binding has to go through convert.
     */
    private Context context;
    /**
     * Last index passed to selectTab. It starts at 0, so index 0 counts as already selected until
     * another tab is chosen.
     */
    private int selectedIndex;
    /**
     * Filled by bindCategoryTabs in the order hot, new star, recreation, game, friends, music.
     * That order is what indexes 0 to 5 in the select methods refer to.
     */
    private List<View> tabViews = new ArrayList<>();
    /**
     * Replaced with the category item's list on each bind. selectTab indexes into it with the same
     * positions as tabViews.
     */
    private List<TabInfo> tabInfos = new ArrayList<>();
    /**
     * Device width in pixels, read in convert. Both banner binders size their pagers from it.
     */
    private int screenWidth;

    @Override
    protected void convert(BaseViewHolder helper, HomeItem item) {
        // Taken from the row view because the adapter is built without a Context.
        context = helper.itemView.getContext();
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        bindItem(helper, item);
    }

    /**
     * Null items are skipped, and a type code with no case binds nothing.
     */
    protected void bindItem(BaseViewHolder holder, HomeItem item) {
        if (item == null) {
            return;
        }
        // Each code maps to one bind method. The cast inside that method assumes the data is the
        // matching bean, so a mismatched pair throws ClassCastException.
        switch (item.getItemType()) {
            case 1: {
                bindTopBanner(holder, item);
            }
            break;
            case 4:
                bindCategoryTabs(holder, item);
                break;
            case 5:
                bindRecommendSection(holder, item);
                break;
            case 6:
                bindOtherBanner(holder, item);
                break;
            case 7:
                bindNormalItem(holder, item);
                break;
            case 8:
                bindMarquee(holder, item);
                break;
            case 9:
                bindRecommendList(holder, item);
                break;
            case 2:
                bindGridSection(holder, item);
                break;
            case 3:
                bindListSection(holder, item);
                break;
            case -11:
                bindRanking(holder,item);
                break;
            case -12:
                bindHotList(holder, item);
                break;
        }
    }

    /**
     * Shows only the room list. The title bar is hidden, and unlike bindRecommendSection this sets
     * no item decoration and no more-link.
     */
    private void bindRecommendList(BaseViewHolder holder, HomeItem item) {
        RecommendInfo recommendInfo = (RecommendInfo) item.getData();
        holder.getView(R.id.layout_title).setVisibility(View.GONE);

        RecyclerView recyclerView = holder.getView(R.id.rv_list);
        // The item animator is removed, and focus is turned off so the nested list does not take
        // focus inside the outer list.
        recyclerView.setItemAnimator(null);
        recyclerView.setFocusable(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        RecommendAdapter adapter = new RecommendAdapter(context, recommendInfo.getRoomList());
        recyclerView.setAdapter(adapter);
    }

    private void bindHotList(BaseViewHolder helper, HomeItem item) {
        HotInfo recommendInfo = (HotInfo) item.getData();
        // A null HotInfo leaves the row unbound.
        if (recommendInfo == null) {
            return;
        }
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        recyclerView.setItemAnimator(null);
        recyclerView.setFocusable(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        HomeHotAdapter adapter = new HomeHotAdapter(context, recommendInfo.listRoom);
        recyclerView.setAdapter(adapter);
        // setEmptyView with a layout id inflates into the bound RecyclerView, so
        // bindToRecyclerView must run first. The no_home_data layout then shows when listRoom is
        // empty.
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.no_home_data);
    }

    private void bindMarquee(BaseViewHolder holder, HomeItem item) {
        VMTopMessageInfo topMessageInfo = (VMTopMessageInfo) item.getData();
        final BetterMarqueeView marqueeView = holder.getView(R.id.bmv_marquee_view);
        final TopMessageAdapter2 topMessageAdapter = new TopMessageAdapter2(context, topMessageInfo.getVmTopMessageList());
        marqueeView.setAdapter(topMessageAdapter);
        marqueeView.start();
        // The whole row, not a single message, opens the top-message web page.
        holder.itemView.setOnClickListener(this::openTopMessage);
    }

    /**
     * Opens CommonWebViewActivity with the URL in the "url" extra, using the context cached at the
     * last bind.
     */
    private void openTopMessage(View view) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("url", UriProvider.getPapaTopMessageUrl());
        context.startActivity(intent);
    }

    private void bindRecommendSection(BaseViewHolder helper, HomeItem item) {
        RecommendInfo recommendInfo = (RecommendInfo) item.getData();
        helper.setText(R.id.tv_title, recommendInfo.getTitle());
        ImageView imgIcon = helper.getView(R.id.iv_icon);
        ImageLoader.loadIcon(context, recommendInfo.getIcon(), imgIcon);
        RecyclerView recyclerView = helper.getView(R.id.rv_list);
        recyclerView.setItemAnimator(null);
        recyclerView.setFocusable(false);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Rows are recycled, so without this check each rebind would add another decoration and
        // the spacing would stack.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new SpaceItemDecoration(0, 1, false));
        }
        RecommendAdapter adapter = new RecommendAdapter(context, recommendInfo.getRoomList());
        recyclerView.setAdapter(adapter);
        // The listener captures this item's RecommendInfo, so the more-link opens the category of
        // the section last bound into this row.
        helper.getView(R.id.tv_get_more).setOnClickListener(v -> openGetMore(recommendInfo, v));
    }

    private void openGetMore(RecommendInfo recommendInfo, View v) {
        // With a tag id, the id is parsed as an int for the TabInfo, and a non-numeric id makes
        // Integer.valueOf throw NumberFormatException. Without one, the category screen is
        // launched with null.
        if (!TextUtils.isEmpty(recommendInfo.getTagId())) {
            RoomCategoryActivity.launch(context, new TabInfo(Integer.valueOf
                    (recommendInfo.getTagId()), recommendInfo.getTitle()));
        } else {
            RoomCategoryActivity.launch(context, null);
        }
    }

    private void bindTopBanner(BaseViewHolder helper, HomeItem item) {
        TopBannerInfo recommendInfo = (TopBannerInfo) item.getData();
        // A null or empty banner list leaves the pager untouched.
        if (!ListUtils.isListEmpty(recommendInfo.bannerList)) {
            RollPagerView rollPagerView = helper.getView(R.id.roll_view);
            ViewGroup.LayoutParams layoutParams = rollPagerView.getLayoutParams();
            layoutParams.width = screenWidth;
            // Height keeps a 150:375 ratio to the full width: a 1080-pixel screen gives 1080 * 150
            // / 375 = 432. Multiplying first keeps integer division from losing precision.
            layoutParams.height = screenWidth * 150 / 375;
            rollPagerView.setLayoutParams(layoutParams);
            // Indicator: the focused page gets a white 9x4 dp bar and the others a 4x4 dp dot in
            // color_66FFFFFF, each with a 2 dp corner radius.
            rollPagerView.setHintView(new com.jude.rollviewpager.hintview.ColorPointHintView(context, Color.WHITE, context.getResources().getColor(R.color.color_66FFFFFF)) {
                @Override
                public Drawable makeFocusDrawable() {
                    GradientDrawable normalGradientDrawable = new GradientDrawable();
                    normalGradientDrawable.setColor(Color.WHITE);
                    normalGradientDrawable.setCornerRadius(com.jude.rollviewpager.Util.dip2px(getContext(), 2));
                    normalGradientDrawable.setSize(com.jude.rollviewpager.Util.dip2px(getContext(), 9), com.jude.rollviewpager.Util.dip2px(getContext(), 4));
                    return normalGradientDrawable;
                }

                @Override
                public Drawable makeNormalDrawable() {
                    GradientDrawable selectedGradientDrawable = new GradientDrawable();
                    selectedGradientDrawable.setColor(HomeFragmentAdapter.this.context.getResources().getColor(R.color.color_66FFFFFF));
                    selectedGradientDrawable.setCornerRadius(com.jude.rollviewpager.Util.dip2px(getContext(), 2));
                    selectedGradientDrawable.setSize(com.jude.rollviewpager.Util.dip2px(getContext(), 4), com.jude.rollviewpager.Util.dip2px(getContext(), 4));
                    return selectedGradientDrawable;
                }
            });
            BannerPagerAdapter adapter = new BannerPagerAdapter(recommendInfo.bannerList, context);
            rollPagerView.setAdapter(adapter);
            // Pages advance every 3000 ms with a 500 ms page animation.
            rollPagerView.setPlayDelay(3000);
            rollPagerView.setAnimationDurtion(500);
            rollPagerView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }

    //PAPA推荐
    private void bindGridSection(BaseViewHolder helper, HomeItem item) {
        // Lays the rooms out in a three-column grid with 10 dp spacing. The decoration guard works
        // as in bindRecommendSection.
        RecommendInfo recommendInfo = (RecommendInfo) item.getData();
        helper.setText(R.id.tv_title, recommendInfo.getTitle());
        ImageView imgIcon = helper.getView(R.id.iv_icon);
        ImageLoader.loadIcon(context, recommendInfo.getIcon(), imgIcon);
        List<HomeRoom> homeRooms = recommendInfo.getRoomList();
        RecyclerView recyclerView = helper.getView(R.id.rv_list);
        recyclerView.setItemAnimator(null);
        recyclerView.setFocusable(false);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new SpaceItemDecoration(com.jude.rollviewpager.Util.dip2px(context, 10.0F), 0, false));
        }
        PapaRecommendAdapter adapter = new PapaRecommendAdapter(context, homeRooms);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Same steps as bindRecommendSection, except that the more-link always opens the category
     * screen with no tab.
     */
    private void bindListSection(BaseViewHolder helper, HomeItem item) {
        RecommendInfo recommendInfo = (RecommendInfo) item.getData();
        helper.setText(R.id.tv_title, recommendInfo.getTitle());
        ImageView imgIcon = helper.getView(R.id.iv_icon);
        ImageLoader.loadIcon(context, recommendInfo.getIcon(), imgIcon);
        RecyclerView recyclerView = helper.getView(R.id.rv_list);
        recyclerView.setItemAnimator(null);
        recyclerView.setFocusable(false);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new SpaceItemDecoration(0, 1, false));
        }
        RecommendAdapter adapter = new RecommendAdapter(context, recommendInfo.getRoomList());
        recyclerView.setAdapter(adapter);
        helper.getView(R.id.tv_get_more).setOnClickListener(this::openRoomCategory);
    }

    private void openRoomCategory(View view) {
        RoomCategoryActivity.launch(context, null);
    }


    private void bindOtherBanner(BaseViewHolder helper, HomeItem item) {
        OtherBannerInfo otherBannerInfo = (OtherBannerInfo) item.getData();
        // Skipped when the banner list is null or empty.
        if (!ListUtils.isListEmpty(otherBannerInfo.getData())) {
            RollPagerView rollPagerView = helper.getView(R.id.rpv_other_banner);
            ViewGroup.LayoutParams layoutParams = rollPagerView.getLayoutParams();
            layoutParams.width = screenWidth;
            // Height is width / 3.7 truncated to int: 1080 pixels gives 291.
            layoutParams.height = (int) (screenWidth / 3.7f);
            rollPagerView.setLayoutParams(layoutParams);
            rollPagerView.setHintView(new com.jude.rollviewpager.hintview.ColorPointHintView(context, Color.WHITE, context.getResources().getColor(R.color.color_66FFFFFF)) {
                @Override
                public Drawable makeFocusDrawable() {
                    GradientDrawable normalGradientDrawable = new GradientDrawable();
                    normalGradientDrawable.setColor(Color.WHITE);
                    normalGradientDrawable.setCornerRadius(com.jude.rollviewpager.Util.dip2px(getContext(), 2));
                    normalGradientDrawable.setSize(com.jude.rollviewpager.Util.dip2px(getContext(), 9), com.jude.rollviewpager.Util.dip2px(getContext(), 4));
                    return normalGradientDrawable;
                }

                @Override
                public Drawable makeNormalDrawable() {
                    GradientDrawable selectedGradientDrawable = new GradientDrawable();
                    selectedGradientDrawable.setColor(HomeFragmentAdapter.this.context.getResources().getColor(R.color.color_66FFFFFF));
                    selectedGradientDrawable.setCornerRadius(com.jude.rollviewpager.Util.dip2px(getContext(), 2));
                    selectedGradientDrawable.setSize(com.jude.rollviewpager.Util.dip2px(getContext(), 4), com.jude.rollviewpager.Util.dip2px(getContext(), 4));
                    return selectedGradientDrawable;
                }
            });
            // Same indicator, timing and visibility steps as the top banner, with
            // BannerPagerAdapter2 over this item's data.
            BannerPagerAdapter2 adapter = new BannerPagerAdapter2(context, otherBannerInfo.getData());
            rollPagerView.setAdapter(adapter);
            rollPagerView.setPlayDelay(3000);
            rollPagerView.setAnimationDurtion(500);
            rollPagerView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds both shared lists on each bind, and only when the bean and its tab list are
     * non-null. No alpha is applied here, so the tabs keep their current alpha until selectTab
     * changes it.
     */
    private void bindCategoryTabs(BaseViewHolder helper, HomeItem item) {
        CategoryInfo categoryInfo = (CategoryInfo) item.getData();
        if (categoryInfo != null && categoryInfo.getTabInfos() != null) {
            tabInfos.clear();
            tabInfos.addAll(categoryInfo.getTabInfos());
            tabViews.clear();
            // Insertion order defines each view's index, and updateTabAlpha matches view i with
            // selected index i.
            tabViews.add(helper.getView(R.id.ll_hot));
            tabViews.add(helper.getView(R.id.ll_new_star));
            tabViews.add(helper.getView(R.id.ll_recreation));
            tabViews.add(helper.getView(R.id.ll_game));
            tabViews.add(helper.getView(R.id.ll_friends));
            tabViews.add(helper.getView(R.id.ll_music));

            // Each handler passes a fixed index. These indexes must stay in step with the add
            // order above and with the TabInfo order.
            helper.getView(R.id.ll_hot).setOnClickListener(this::selectHotTab);
            helper.getView(R.id.ll_new_star).setOnClickListener(this::selectNewStarTab);
            helper.getView(R.id.ll_recreation).setOnClickListener(this::selectRecreationTab);
            helper.getView(R.id.ll_game).setOnClickListener(this::selectGameTab);
            helper.getView(R.id.ll_friends).setOnClickListener(this::selectFriendsTab);
            helper.getView(R.id.ll_music).setOnClickListener(this::selectMusicTab);
        }

    }

    private void selectHotTab(View view) {
        selectTab(0, tabViews);
    }

    private void selectNewStarTab(View view) {
        selectTab(1, tabViews);
    }

    private void selectRecreationTab(View view) {
        selectTab(2, tabViews);
    }

    private void selectGameTab(View view) {
        selectTab(3, tabViews);
    }

    private void selectFriendsTab(View view) {
        selectTab(4, tabViews);
    }

    private void selectMusicTab(View view) {
        selectTab(5, tabViews);
    }


    public void selectTab(int selectedTabInfoIndex, List<View> inputTabViews) {
        if (selectedIndex == selectedTabInfoIndex) {
            return;
        }
        // The index is recorded before the listener check. With no listener, or an index past
        // tabInfos, the selection still moves without callback or alpha change, and a later tap on
        // the same index returns early.
        selectedIndex = selectedTabInfoIndex;

        if (listener != null && tabInfos.size() > selectedTabInfoIndex) {
            listener.onTabSelected(selectedTabInfoIndex, tabInfos.get(selectedTabInfoIndex));
            updateTabAlpha(selectedTabInfoIndex, inputTabViews);
        }
    }

    /**
     * 选中的tab不透明，其余半透明
     *
     * @param selectedTabInfoIndex 当前选中的tab index
     * @param inputTabViews
     */
    public void updateTabAlpha(int selectedTabInfoIndex, List<View> inputTabViews) {
        // Example: index 2 with six views sets view 2 to 1.0 and the other five to 0.3. An index
        // past the list leaves every view at 0.3.
        for (int i = 0; i < inputTabViews.size(); i++) {
            View view = inputTabViews.get(i);
            float alpha = selectedTabInfoIndex == i ? 1.0f : 0.3f;
            view.setAlpha(alpha);
        }
    }

    private void bindNormalItem(BaseViewHolder helper, HomeItem item) {
        NormalItemInfo normalItemInfo = (NormalItemInfo) item.getData();

        View ll_title = helper.getView(R.id.ll_title);
        // The title bar shows only when position is 1. Otherwise it is hidden explicitly, because
        // the row view may be reused from a position-1 item.
        if (normalItemInfo.getPosition() == 1) {
            ll_title.setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_title, normalItemInfo.getTitle());
            ImageView imgIcon = helper.getView(R.id.iv_icon);
            ImageLoader.loadIcon(context, normalItemInfo.getIcon(), imgIcon);
        } else {
            ll_title.setVisibility(View.GONE);
        }
        HomeRoom homeRoomInfo = normalItemInfo.getHomeRoom();
        RoomItemView riv_room_view = helper.getView(R.id.riv_room_view);
        riv_room_view.bindRoom(homeRoomInfo);
    }

    private void bindRanking(BaseViewHolder helper, HomeItem item) {
        RankingInfo rankingInfo = (RankingInfo) item.getData();
        if (rankingInfo != null) {
            // The row's root view must be a HomeRankingView for this cast.
            HomeRankingView controlWebViewPager = (HomeRankingView) helper.itemView;
            controlWebViewPager.bindData(rankingInfo);
            controlWebViewPager.setNoticeClickListener(this::openRankPage);
        }
    }

    /**
     * Only currentItem is used: the page opens at that position on the ranking URL built from
     * JAVA_WEB_URL.
     */
    private void openRankPage(int currentItem,List controlList) {
        CommonWebViewActivity.startAtPosition(context, UriProvider.JAVA_WEB_URL +
                        "/static/papaRank/index.html",
                currentItem);
    }

    /**
     * Passes null as the initial data. The constructor is protected, so only subclasses or classes
     * in this package can create the adapter.
     */
    protected HomeFragmentAdapter() {
        super(null);
    }
}
