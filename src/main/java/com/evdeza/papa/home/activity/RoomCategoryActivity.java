/*
 * Shows room categories as a strip of tabs above swipeable pages. A TabInfo passed under
 * "KEY_OBJ", which launch() puts there, is handed to the presenter before the tabs are built.
 * setupTabs then builds both the tab strip and the pager from the presenter's tab list, so tab i
 * always matches page i. Tapping a tab or swiping a page keeps the two in step through
 * MagicIndicatorHelper.
 */
package com.evdeza.papa.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.netease.nim.uikit.common.util.log.LogUtil;
import com.evdeza.papa.R;
import com.evdeza.papa.base.BaseMvpActivity;
import com.evdeza.papa.home.adapter.HomeTabPagerAdapter;
import com.evdeza.papa.home.adapter.TabNavigatorAdapter;
import com.evdeza.papa.libcommon.base.presenter.CreatePresenter;
import com.evdeza.papa.ui.widget.magicindicator.MagicIndicator;
import com.evdeza.papa.ui.widget.magicindicator.MagicIndicatorHelper;
import com.evdeza.papa.ui.widget.magicindicator.buildins.UIUtil;
import com.evdeza.papa.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.evdeza.xchat_core.home.bean.TabInfo;
import com.evdeza.xchat_core.home.presenter.RoomCategoryPresenter;
import com.evdeza.xchat_core.home.view.IRoomCategoryView;
import com.evdeza.xchat_framework.util.config.BasicConfig;

import java.util.List;

/**
 * 房间分类
 */
@CreatePresenter(RoomCategoryPresenter.class)
public class RoomCategoryActivity extends BaseMvpActivity<IRoomCategoryView, RoomCategoryPresenter>
        implements View.OnClickListener, TabNavigatorAdapter.OnTabClickListener, IRoomCategoryView{

    private static final String TAG = "RoomCategoryActivity";

    private ImageView backButton;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.e(TAG,"onCreate~~~~");
        // 获取传入的分类信息
        TabInfo tabInfo = getIntent().getParcelableExtra("KEY_OBJ");
        if (tabInfo != null) {
            // This must run before setupTabs, which reads the presenter's tab info and current
            // item to choose the first page.
            getMvpPresenter().setTabInfo(tabInfo);
        }
        setContentView(R.layout.activity_room_category);

        backButton = (ImageView) findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        magicIndicator = (MagicIndicator) findViewById(R.id.main_indicator);
        viewPager = (ViewPager) findViewById(R.id.main_viewpager);
        setupTabs();
    }

    public static void launch(Context context, TabInfo tabInfo) {
        Intent intent = new Intent(context, RoomCategoryActivity.class);
        // With a null tabInfo the intent carries no extras, and the screen opens on the first tab
        // without selecting a category.
        if (tabInfo != null) {
            Bundle extras = new Bundle();
            extras.putParcelable("KEY_OBJ", tabInfo);
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    public void setupTabs() {
        //得到indicator的标题内容
        List<TabInfo> tabList = getMvpPresenter().getTabInfoList();
        // 如果没有热门，那么默认加上热门标签
        String hotTitile = BasicConfig.INSTANCE.getAppContext().getString(R.string.hot);
        // If the first tab is not the localized hot tab, one is inserted at index 0 with id -1.
        // For example, [Music, Chat] becomes [hot, Music, Chat], which moves every tab's index up
        // by one. An empty list gets no hot tab.
        if (tabList.size() > 0 && !tabList.get(0).getName().equals(hotTitile)){
                TabInfo tabInfo = new TabInfo(-1, hotTitile);
                tabList.add(0, tabInfo);
        }
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // The same list feeds the navigator and the pager adapter, so tabs and pages stay aligned
        // by index.
        TabNavigatorAdapter tabAdapter = new TabNavigatorAdapter(this, tabList, UIUtil.dip2px(this, 4.0));
        tabAdapter.setOnTabClickListener(this);
        commonNavigator.setAdapter(tabAdapter);
        magicIndicator.setNavigator(commonNavigator);
        //setAdapter
        viewPager.setAdapter(new HomeTabPagerAdapter(getSupportFragmentManager(), tabList));
        MagicIndicatorHelper.bind(magicIndicator, viewPager);
        // Only a launch that passed a category jumps to the presenter's current item. Both the
        // indicator and the pager are set so that they agree from the start.
        if (getMvpPresenter().getTabInfo() != null) {
            magicIndicator.onPageSelected(getMvpPresenter().getCurrentItem());
            viewPager.setCurrentItem(getMvpPresenter().getCurrentItem());
        }
    }

    @Override
    public void onPositionSelected(int position) {
        // A tab tap moves the pager; the indicator follows because of the bind in setupTabs.
        viewPager.setCurrentItem(position);
    }


    @Override
    public void onClick(View v) {
        if(v.getId() == backButton.getId()){
            finish();
        }
    }
}
