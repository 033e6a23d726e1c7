/*
 * Hosts three SearchFriendFragment pages in a tabbed pager. Each page receives the decoration and
 * hall-room flag read from the start intent, plus a different type argument. Tab index i shows
 * page i, and clicking a tab only moves the pager. Any page change hides the keyboard in all three
 * fragments.
 */
package com.evdeza.papa.market.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.evdeza.papa.R;
import com.evdeza.papa.base.BaseActivity;
import com.evdeza.papa.bindadapter.ImFragmentPagerAdapter;
import com.evdeza.papa.market.adapter.TabNavigatorAdapter;
import com.evdeza.papa.market.decoration.SearchFriendFragment;
import com.evdeza.papa.ui.widget.magicindicator.MagicIndicator;
import com.evdeza.papa.ui.widget.magicindicator.MagicIndicatorHelper;
import com.evdeza.papa.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.evdeza.xchat_core.home.bean.TabInfo;
import com.evdeza.xchat_core.market.bean.Decoration;

import java.util.ArrayList;
import java.util.List;

public class SearchFriendActivity extends BaseActivity implements View.OnClickListener
		, TabNavigatorAdapter.OnTabClickListener {

	private MagicIndicator indicator;
	private ViewPager viewPager;
	private TabNavigatorAdapter tabAdapter;
	private Decoration selectedDecoration;
	private SearchFriendFragment typeOneFragment;
	private SearchFriendFragment typeZeroFragment;
	private SearchFriendFragment typeTwoFragment;
	/**
	 * Read from the start intent. It is false when the extra is absent.
	 */
	private boolean inHallRoom = false;

	public static void start(Context context, Decoration selectedDecoration, boolean inHallRoom) {
		Intent intent = new Intent(context, SearchFriendActivity.class);
		// These keys must match the ones read in onCreate. The decoration is read back with
		// getSerializableExtra.
		intent.putExtra("selectedDecoration", selectedDecoration);
		intent.putExtra("is_in_hall_room_bundle_key", inHallRoom);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_friend);
		// Both values are read before initFragments, which hands them to every fragment. A missing
		// decoration extra gives null.
		selectedDecoration = (Decoration) getIntent().getSerializableExtra("selectedDecoration");
		inHallRoom = getIntent().getBooleanExtra("is_in_hall_room_bundle_key", false);
		initViews();
		initFragments();

	}


	private void initFragments() {
		// List order sets page order: page 0 gets type 1, page 1 gets type 0, and page 2 gets type
		// 2. This lines up with the three labels added in initTabs.
		List<Fragment> list = new ArrayList<>(3);
		typeOneFragment = SearchFriendFragment.newInstance(1, selectedDecoration, inHallRoom);
		typeZeroFragment = SearchFriendFragment.newInstance(0, selectedDecoration, inHallRoom);
		typeTwoFragment = SearchFriendFragment.newInstance(2, selectedDecoration, inHallRoom);
		list.add(typeOneFragment);
		list.add(typeZeroFragment);
		list.add(typeTwoFragment);
		initTabs();
		viewPager.setAdapter(new ImFragmentPagerAdapter(getSupportFragmentManager(), list));
		viewPager.addOnPageChangeListener(pageChangeListener);
		MagicIndicatorHelper.bind(indicator, viewPager);
	}

	private void initViews() {
		findViewById(R.id.back_bt).setOnClickListener(this);
		indicator = findViewById(R.id.top_indicator);
		viewPager = findViewById(R.id.view_pager);
	}

	private void initTabs() {
		List<TabInfo> list = new ArrayList<>();
		list.add(new TabInfo(101, getString(R.string.main_attention)));
		list.add(new TabInfo(100, getString(R.string.fan)));
		// The ids 101, 100 and 102 are only handed to TabInfo. The label order is what matches
		// pages 0 to 2.
		list.add(new TabInfo(102, getString(R.string.all_user)));
		tabAdapter = new TabNavigatorAdapter(this, list, 0);
		tabAdapter.setOnTabClickListener(this);
		CommonNavigator commonNavigator = new CommonNavigator(this);
		commonNavigator.setAdjustMode(true);
		commonNavigator.setAdapter(tabAdapter);
		indicator.setNavigator(commonNavigator);
		LinearLayout titleContainer = commonNavigator.getTitleContainer();
		titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back_bt:
				finish();
				break;
		}
	}

	@Override
	public void onTabClick(int position) {
		// Only moves the pager. When the page actually changes, pageChangeListener hides the
		// keyboard.
		viewPager.setCurrentItem(position);
	}

	@Override
	protected int setBgColor() {
		return R.color.theme_black;
	}

	@Override
	public void hideIME() {
		// Each fragment is null-checked, so a call before initFragments has assigned the fields
		// does nothing for that page.
		if(typeOneFragment != null){
			typeOneFragment.hideKeyboard();
		}
		if(typeZeroFragment != null){
			typeZeroFragment.hideKeyboard();
		}
		if(typeTwoFragment != null){
			typeTwoFragment.hideKeyboard();
		}
	}

	/**
	 * Created as a field initializer with the activity, so it already exists when initFragments
	 * registers it with the pager.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int i, float v, int i2) {
		}

		@Override
		public void onPageSelected(int position) {
			hideIME();
		}

		@Override
		public void onPageScrollStateChanged(int i) {

		}
	};
}
