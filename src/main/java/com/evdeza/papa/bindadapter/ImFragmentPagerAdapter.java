/*
 * A FragmentPagerAdapter over a list of fragments fixed at construction. Page positions follow the
 * list order.
 */
package com.evdeza.papa.bindadapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager 的页面适配器：按给定顺序显示一组固定的 Fragment。
 */
public class ImFragmentPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();

    public ImFragmentPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        if (fragments != null) {
            // The list is copied, so later changes to the caller's list do not change the pages. A
            // null list gives zero pages.
            this.fragments.addAll(fragments);
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
