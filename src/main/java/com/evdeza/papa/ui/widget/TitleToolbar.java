/*
 * Toolbar with a centered title and an optional right-side text action. Setting empty right text
 * hides that view, and a click on it is forwarded to a registered OnRightTextClickListener.
 */
package com.evdeza.papa.ui.widget;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evdeza.papa.R;

/**
 * 描述：通用标题+右文字toolbar样式
 */
public class TitleToolbar extends Toolbar implements View.OnClickListener {
    private TextView titleView;
    private TextView rightTextView;
    /**
     * Null means clicks on the right text are ignored.
     */
    private TitleToolbar.OnRightTextClickListener rightClickListener;

    public TitleToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setCenterTitle(int resId) {
        titleView.setText(resId);
    }

    public void setCenterTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setRightText(CharSequence rightText) {
        // Empty or null text hides the view with GONE, so it takes no space.
        rightTextView.setVisibility(TextUtils.isEmpty(rightText) ? GONE : VISIBLE);
        rightTextView.setText(rightText);
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        // Only a click on the right text view reaches the listener; any other id is ignored.
        if (vId != R.id.toolbar && vId == R.id.tv_right_text) {
            if (rightClickListener != null) {
                rightClickListener.onRightTextClick();
            }
        }
    }

    public void setOnRightTextClickListener(TitleToolbar.OnRightTextClickListener listener) {
        rightClickListener = listener;
    }

    public interface OnRightTextClickListener {
        void onRightTextClick();
    }
}
