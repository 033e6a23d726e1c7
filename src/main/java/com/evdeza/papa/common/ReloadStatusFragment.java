package com.evdeza.papa.common;

/**
 * Page status "load failed": the tip (default "加载失败，点击重试"); a tap calls the reload listener.
 */
public class ReloadStatusFragment extends BaseStatusFragment {

    /** loadingImg: drawable shown above (0 = none); loadingTip: string resource (0 = default text). */
    public static ReloadStatusFragment newInstance(int loadingImg, int loadingTip) {
        ReloadStatusFragment fragment = new ReloadStatusFragment();
        fragment.setArguments(args(loadingImg, loadingTip, null));
        return fragment;
    }

    @Override
    protected CharSequence defaultTip() {
        return "加载失败，点击重试";
    }
}
