// Stand-in for RollViewPager's HintView: the page indicator a RollPagerView shows over its pages.
package com.jude.rollviewpager;

public interface HintView {

    /** Called when the pager gets length pages; gravity is where the hint sits. */
    void initView(int length, int gravity);

    void setCurrent(int current);
}
