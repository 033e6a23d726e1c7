/*
 * Wraps a MainTab together with a number view inflated from a layout. Text and selection state are
 * forwarded to the inner tab, and the number view is shown only for positive counts.
 */
package com.evdeza.papa.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeza.papa.R;

public class MainRedPointTab extends RelativeLayout {
    private MainTab tab;
    private TextView numberView;

    public MainRedPointTab(@NonNull Context context) {
        this(context, null);
    }

    public MainRedPointTab(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainRedPointTab(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.maint_tab_red_poin_layout, this);
        setGravity(Gravity.CENTER);
        tab = findViewById(R.id.main_tab_msg);
        // Both ids must exist in the inflated layout, because the setters below use these fields
        // without null checks.
        numberView = findViewById(R.id.msg_number);
    }

    public void setText(@StringRes int resId) {
        tab.setText(resId);
    }

    public void setSelectedState(boolean selected) {
        tab.setSelectedState(selected);
    }

    @SuppressLint("SetTextI18n")
    public void setNumber(int number) {
        // A count of zero or below uses GONE, so the view takes no space, and any positive count
        // shows it.
        numberView.setVisibility(number > 0 ? VISIBLE : GONE);
    }
}
