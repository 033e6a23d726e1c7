/*
 * Builds one fragment per home tab up front and serves them to a fragment pager by position. The
 * hot page is fixed at position 0, and each later position gets a tab fragment built from its
 * TabInfo.
 */
package com.evdeza.papa.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.evdeza.papa.home.fragment.HomeTabFragment;
import com.evdeza.papa.home.fragment.HotFragment;
import com.evdeza.xchat_core.home.bean.TabInfo;

import java.util.List;

public class HomeTabPagerAdapter extends FragmentPagerAdapter {
    private SparseArray<Fragment> fragments;
    private List<TabInfo> tabs;

    public HomeTabPagerAdapter(FragmentManager fm, List<TabInfo> tabs) {
        super(fm);
        this.tabs = tabs;
        fragments = new SparseArray<>();
        // The first tab is always the hot page
        fragments.put(0, HotFragment.newInstance());
        // The loop starts at 1, so tabs.get(0) is only counted and never read. The fragments are
        // cached in the SparseArray, so getItem returns the same instance every time for a
        // position.
        for (int i = 1, size = tabs.size(); i < size; i++) {
            TabInfo tab = tabs.get(i);
            fragments.put(i, HomeTabFragment.newInstance(tab));
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null tab list gives a pager with no pages.
        if (tabs == null) {
            return 0;
        }
        return tabs.size();
    }
}
