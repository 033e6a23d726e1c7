/*
 * Returns pages straight from the list passed in and titles from the parallel array; both
 * references are kept as given, not copied, so whatever the caller later does to them is what the
 * adapter sees.
 */
package com.evdeza.papa.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages a fixed list of fragments; titles[i] is the title of page i (null or short titles give "").
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;
    private final String[] titles;

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Unlike getPageTitle there is no range or null check here, so a position outside the list
        // throws from List.get.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of failing.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titles == null || position < 0 || position >= titles.length || titles[position] == null) {
            return "";
        }
        return titles[position];
    }
}
