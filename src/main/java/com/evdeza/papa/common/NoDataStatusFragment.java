package com.evdeza.papa.common;

/**
 * Page status "no data": the tip (default "暂无数据"); a tap calls the reload listener.
 */
public class NoDataStatusFragment extends BaseStatusFragment {

    /** loadingImg: drawable shown above (0 = none); loadingTip: text (empty = default text). */
    public static NoDataStatusFragment newInstance(int loadingImg, CharSequence loadingTip) {
        NoDataStatusFragment fragment = new NoDataStatusFragment();
        fragment.setArguments(args(loadingImg, 0, loadingTip));
        return fragment;
    }

    @Override
    protected CharSequence defaultTip() {
        return "暂无数据";
    }
}
