package com.evdeza.papa.common;

/**
 * Page status "network error": "网络异常，点击重试"; a tap calls the reload listener.
 */
public class NetworkErrorStatusFragment extends BaseStatusFragment {

    @Override
    protected CharSequence defaultTip() {
        return "网络异常，点击重试";
    }
}
