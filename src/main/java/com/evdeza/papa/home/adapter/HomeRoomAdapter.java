/*
 * Drives the home page list. Each IndexItem's type picks both a layout and a bind method, which
 * casts the item's payload to the matching type: banners, rankings, follows, a recommendation
 * block, category labels or a room grid. Most sections build a fresh child adapter on every bind.
 * The labels section also keeps the label list, its RecyclerView and its adapter in fields, and
 * selectPosition works through them, so it can scroll only after a labels row has been bound.
 * Label clicks are only forwarded to OnPositionSelectedListener; the highlight changes only when
 * selectPosition is called.
 */
package com.evdeza.papa.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jude.rollviewpager.RollPagerView;
import com.evdeza.papa.R;
import com.evdeza.papa.home.widget.SnapSmoothScroller;
import com.evdeza.papa.libcommon.utils.ListUtils;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.papa.ui.widget.recyclerview.decoration.SpaceItemDecoration;
import com.evdeza.papa.ui.widget.marqueeview.DensityUtils;
import com.evdeza.xchat_core.home.bean.BannerInfo;
import com.evdeza.xchat_core.home.bean.FollowInfo;
import com.evdeza.xchat_core.home.bean.FollowsRoomInfo;
import com.evdeza.xchat_core.home.bean.HomeRoom;
import com.evdeza.xchat_core.home.bean.IndexItem;
import com.evdeza.xchat_core.home.bean.LabelInfo;
import com.evdeza.xchat_core.home.bean.RankingEnterInfo;
import com.evdeza.xchat_core.home.bean.RecommendInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页房间列表: 轮播图 + 排行榜 + 关注列表
 */
public class HomeRoomAdapter extends BaseMultiItemQuickAdapter<IndexItem, BaseViewHolder> {

    private Context context;
    /**
     * Full screen width from DensityUtils, read once in the constructor and used to size the
     * banner.
     */
    private int itemWidth;

    public interface OnPositionSelectedListener {

        /**
         * 标签位置选中
         */
        void onPositionSelected(int position);
    }

    private OnPositionSelectedListener listener = null;

    private RecyclerView labelRecyclerView;
    private CategoryAdapter labelAdapter;

    /**
     * Index of the highlighted label, shared by selectPosition and bindLabels; it starts at the
     * first label.
     */
    private int selectedPosition = 0;

    public HomeRoomAdapter(Context context, List<IndexItem> data) {
        super(data);

        this.context = context;
        // These type numbers must match the cases in bindItem, because the same type chooses both
        // the layout and the cast payload.
        addItemType(1, R.layout.layout_rollpage_view);
        addItemType(2, R.layout.list_item_rankings_enter);
        addItemType(3, R.layout.list_item_attention_rooms);
        addItemType(4, R.layout.list_item_papa_recommend);
        addItemType(5, R.layout.list_item_room_labels);
        addItemType(6, R.layout.list_item_room_category_list);

        itemWidth = DensityUtils.getScreenWidth(this.context);
    }

    /**
     * Copy of the last bound label list, used only to range-check selectPosition.
     */
    private List<LabelInfo> labels = new ArrayList<>();
    /**
     * Without scrolling, the index is stored and the whole list is rebound, so bindLabels rebuilds
     * the label row on the new index. With scrolling, the call is ignored until a labels row has
     * been bound, or when position is not below the label count: with 5 labels, position 5 is
     * ignored. Otherwise the label adapter is updated directly and the row snaps to the position
     * without a full rebind.
     */
    public void selectPosition(int position, boolean scrollTo) {
        if (!scrollTo) {
            selectedPosition = position;
            notifyDataSetChanged();
        } else {
            if (labelRecyclerView == null || labelAdapter == null || labels.size() <= position) {
                return;
            }
            selectedPosition = position;
            labelAdapter.selectPosition(selectedPosition);

            RecyclerView.LayoutManager layoutManager = labelRecyclerView.getLayoutManager();
            LinearSmoothScroller smoothScroller = new SnapSmoothScroller(context);
            smoothScroller.setTargetPosition(position);
            layoutManager.startSmoothScroll(smoothScroller);
        }
    }

    public void setOnPositionSelectedListener(OnPositionSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, IndexItem item) {
        bindItem(helper, item);
    }

    /**
     * Unknown types bind nothing. The casts are unchecked, so each type's payload must be the type
     * its case expects.
     */
    protected void bindItem(BaseViewHolder helper, IndexItem entertainment) {
        if (entertainment == null) {
            return;
        }
        switch (entertainment.getItemType()) {
            case 1:
                bindBanner(helper, (List<BannerInfo>) entertainment.getIndexItem());
                break;
            case 2:
                bindRankings(helper, (List<RankingEnterInfo>) entertainment.getIndexItem());
                break;
            case 3:
                bindFollows(helper, (FollowsRoomInfo) entertainment.getIndexItem());
                break;
            case 4:
                bindRecommend(helper, (RecommendInfo) entertainment.getIndexItem());
                break;
            case 5:
                bindLabels(helper, (List<LabelInfo>) entertainment.getIndexItem());
                break;
            case 6:
                bindRooms(helper, (List<HomeRoom>) entertainment.getIndexItem());
                break;
            default:
                break;
        }
    }

    private void bindBanner(BaseViewHolder helper, List<BannerInfo> banners) {
        // Null or empty banners leave the row as inflated.
        if (ListUtils.isEmpty(banners)) {
            return;
        }

        RollPagerView rollPagerView  = helper.getView(R.id.roll_view);

        // 343:100 banner ratio, excluding 32dp of horizontal padding
        ViewGroup.LayoutParams vlp = rollPagerView.getLayoutParams();
        vlp.width = itemWidth;
        // With a 1080px width at density 3, this gives (1080 - 96) * 100 / 343 = 286px after
        // integer division.
        vlp.height = (int) ((itemWidth - com.jude.rollviewpager.Util.dip2px(context, 32)) * 100 / 343);
        rollPagerView.setLayoutParams(vlp);

        // Page dots are drawn as 20x4dp bars with 2dp corners: the current page in solid white and
        // the others in 0x66ffffff.
        rollPagerView.setHintView(new com.jude.rollviewpager.hintview.ColorPointHintView(context, Color.WHITE, 0x66ffffff) {
            @Override
            public Drawable makeFocusDrawable() {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(Color.WHITE);
                drawable.setCornerRadius(com.jude.rollviewpager.Util.dip2px(getContext(), 2));
                drawable.setSize(com.jude.rollviewpager.Util.dip2px(HomeRoomAdapter.this.context, 20), com.jude.rollviewpager.Util.dip2px(HomeRoomAdapter.this.context, 4));
                return drawable;
            }

            @Override
            public Drawable makeNormalDrawable() {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(0x66ffffff);
                drawable.setCornerRadius(com.jude.rollviewpager.Util.dip2px(getContext(), 2));
                drawable.setSize(com.jude.rollviewpager.Util.dip2px(getContext(), 20), com.jude.rollviewpager.Util.dip2px(getContext(), 4));
                return drawable;
            }
        });

        // A new page adapter is built on every bind, so the banner always shows the list from the
        // current item.
        BannerPagerAdapter pagerAdapter = new BannerPagerAdapter(banners, context);
        rollPagerView.setAdapter(pagerAdapter);
        // Pages advance every 3000 ms with a 500 ms transition.
        rollPagerView.setPlayDelay(3000);
        rollPagerView.setAnimationDurtion(500);

        pagerAdapter.notifyDataSetChanged();
    }

    private void bindRankings(BaseViewHolder helper, List<RankingEnterInfo> rankings) {

        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        // Nested lists drop their item animator and are made non-focusable, so they do not take
        // focus inside the outer list.
        recyclerView.setItemAnimator(null);
        recyclerView.setFocusable(false);

        // Rankings are shown two per row through RankingEnterAdapter.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);

        RankingEnterAdapter adapter = new RankingEnterAdapter(context, rankings);
        recyclerView.setAdapter(adapter);
    }

    private void bindFollows(BaseViewHolder helper, FollowsRoomInfo info) {
        if (info == null) {
            return;
        }

        helper.setText(R.id.title, info.getTitle());

        List<FollowInfo> follows = info.getFollows();

        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        recyclerView.setItemAnimator(null);
        recyclerView.setFocusable(false);

        // Follows scroll sideways in one row, with a fresh FollowRoomAdapter on each bind.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        FollowRoomAdapter adapter = new FollowRoomAdapter(context, follows);
        recyclerView.setAdapter(adapter);

        // Adds an over-scroll effect to the horizontal follows row.
        me.everything.android.ui.overscroll.OverScrollDecoratorHelper.setUpOverScroll(recyclerView, 1);
    }

    private void bindRecommend(BaseViewHolder helper, RecommendInfo info) {
        if (info == null) {
            return;
        }

        helper.setText(R.id.tv_title, info.getTitle());

        ImageView recommend_Icon  = helper.getView(R.id.iv_icon);
        ImageLoader.loadImage(context, info.getIcon(), recommend_Icon);

        List<HomeRoom> rooms = info.getRoomList();

        RecyclerView recyclerView = helper.getView(R.id.rv_list);
        recyclerView.setItemAnimator(null);
        recyclerView.setFocusable(false);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        // The spacing decoration is added only on the first bind of this view. A recycled holder
        // already has it, and adding it again would stack the spacing.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new SpaceItemDecoration(com.jude.rollviewpager.Util.dip2px(context, 10), 0, false));
        }

        PapaRecommendAdapter adapter = new PapaRecommendAdapter(context, rooms);
        recyclerView.setAdapter(adapter);
    }

    private void bindLabels(BaseViewHolder helper, List<LabelInfo> infos) {

        labels.clear();
        if (null != infos && infos.size() > 0) {
            labels.addAll(infos);
        }

        // Stored so that selectPosition can later drive this same row.
        labelRecyclerView = helper.getView(R.id.recyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

        // The new label adapter starts at the current selectedPosition, so a rebind after
        // selectPosition(position, false) highlights the new label.
        labelAdapter = new CategoryAdapter(context, selectedPosition);

        labelAdapter.setCategories(infos);
        labelRecyclerView.setAdapter(labelAdapter);

        labelRecyclerView.setLayoutManager(linearLayoutManager);
        labelRecyclerView.setFocusable(false);

        //adds the smooth scrolling using Scroller
        if (selectedPosition >= 0) {
            LinearSmoothScroller smoothScroller = new SnapSmoothScroller(context);
            smoothScroller.setTargetPosition(selectedPosition);
            linearLayoutManager.startSmoothScroll(smoothScroller);
        }

        // Clicks are only forwarded here; the highlight itself does not change.
        labelAdapter.setOnItemClickListener(position -> onLabelClicked(position));
    }

    /**
     * Without a listener, label clicks are dropped.
     */
    private void onLabelClicked(int position) {
        if (listener != null) {
            listener.onPositionSelected(position);
        }
    }

    /**
     * Rooms use the same two-column grid, spacing and adapter as the recommendation block.
     */
    private void bindRooms(BaseViewHolder helper, List<HomeRoom> rooms) {
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        recyclerView.setItemAnimator(null);
        recyclerView.setFocusable(false);

        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);

        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new SpaceItemDecoration(com.jude.rollviewpager.Util.dip2px(context, 10), 0, false));
        }

        PapaRecommendAdapter adapter = new PapaRecommendAdapter(context, rooms);
        recyclerView.setAdapter(adapter);

        // bindToRecyclerView comes before setEmptyView so the empty layout has a list to inflate
        // into; with no rooms, no_home_data is shown instead of cards.
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.no_home_data);
    }
}
