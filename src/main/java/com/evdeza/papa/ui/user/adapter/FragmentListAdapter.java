/*
 * Supplies a fixed list of fragments to a ViewPager. FragmentStatePagerAdapter asks getItem for
 * the fragment at each index and may save and restore fragment state as pages leave and return.
 */
package com.evdeza.papa.ui.user.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class FragmentListAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;

    public FragmentListAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so getItem is never called.
        return fragments == null ? 0 : fragments.size();
    }
}
