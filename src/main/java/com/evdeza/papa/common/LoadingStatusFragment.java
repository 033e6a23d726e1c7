package com.evdeza.papa.common;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Page status "loading": a progress circle with the tip (default "加载中..."); taps do nothing.
 */
public class LoadingStatusFragment extends BaseStatusFragment {

    /** loadingImg: drawable shown above (0 = none); loadingTip: string resource (0 = default text). */
    public static LoadingStatusFragment newInstance(int loadingImg, int loadingTip) {
        LoadingStatusFragment fragment = new LoadingStatusFragment();
        fragment.setArguments(args(loadingImg, loadingTip, null));
        return fragment;
    }

    @Override
    protected CharSequence defaultTip() {
        return "加载中...";
    }

    @Override
    protected boolean clickToReload() {
        return false;
    }

    @Override
    protected View createExtraView(Context context) {
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        return progressBar;
    }
}
