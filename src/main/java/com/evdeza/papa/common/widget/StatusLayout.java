package com.evdeza.papa.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Container of a list's "load more" area (its child with id loading_more, see BaseActivity). It either
 * shows its own children (showLoadMore) or hides them behind an error page (showErrorPage) whose tap
 * calls the given listener. Error types: TYPE_NETWORK_ERROR, TYPE_NO_DATA, anything else = load failed.
 */
public class StatusLayout extends FrameLayout {

    public static final int TYPE_LOAD_FAILED = 0;
    public static final int TYPE_NETWORK_ERROR = 1;
    public static final int TYPE_NO_DATA = 2;

    private TextView errorView;

    public StatusLayout(Context context) {
        this(context, null);
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Hides the children and shows the error text for type; a tap calls listener (if any). */
    public void showErrorPage(int type, OnClickListener listener) {
        if (errorView == null) {
            errorView = new TextView(getContext());
            errorView.setGravity(Gravity.CENTER);
            errorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            errorView.setTextColor(0xFF999999);
            addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        switch (type) {
            case TYPE_NETWORK_ERROR:
                errorView.setText("网络异常，点击重试");
                break;
            case TYPE_NO_DATA:
                errorView.setText("暂无数据");
                break;
            default:
                errorView.setText("加载失败，点击重试");
                break;
        }
        errorView.setOnClickListener(listener);
        errorView.setClickable(listener != null);
        setChildrenVisible(false);
        errorView.setVisibility(VISIBLE);
    }

    /** Shows the children (the loading-more view) again and hides the error page. */
    public void showLoadMore() {
        if (errorView != null) {
            errorView.setVisibility(GONE);
        }
        setChildrenVisible(true);
    }

    private void setChildrenVisible(boolean visible) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != errorView) {
                child.setVisibility(visible ? VISIBLE : GONE);
            }
        }
    }
}
