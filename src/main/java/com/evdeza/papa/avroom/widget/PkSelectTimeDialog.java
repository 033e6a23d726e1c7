/*
 * Bottom-sheet dialog with one non-cycling wheel of fixed durations from 30 minutes to 24 hours.
 * The wheel's select listener records the chosen index. On confirm, the code looks up that entry's
 * length in milliseconds in timeItems and passes it to the registered listener before dismissing.
 */
package com.evdeza.papa.avroom.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.qqtheme.framework.entity.WheelItem;
import cn.qqtheme.framework.widget.WheelView;

import com.evdeza.papa.R;

import java.util.ArrayList;
import java.util.List;

/**
 * PK 时长选择弹窗
 */

public class PkSelectTimeDialog extends Dialog {
    private Context context;

    private WheelView wheelView;

    private TextView confirmView;

    /**
     * Defaults to the first entry, so confirming without scrolling gives 30 minutes.
     */
    private int selectedIndex = 0;

    /**
     * Built in loadData. The wheel index is used as an index into this list, so the two must stay
     * in the same order.
     */
    List<ContinueTimeBean> timeItems = new ArrayList<>();

    public PkSelectTimeDialog(Context context) {
        this(context, R.style.PapaBottomSheetDialog);
    }

    public PkSelectTimeDialog(Context context, @StyleRes int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * Full-width, bottom-aligned window. initViews runs after setContentView because it finds its
     * views in that layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pk_select_time);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        initViews();
    }

    private void initViews() {
        wheelView = (WheelView) findViewById(R.id.wheel_view);
        confirmView = (TextView) findViewById(R.id.tv_confirm);

        confirmView.setOnClickListener(v -> onConfirmClick(v));
        wheelView.setSelectedIndex(0);
        wheelView.setDividerConfig(null);
        wheelView.setCycleDisable(true);
        wheelView.setTextSize(20F);
        wheelView.setUseWeight(true);
        wheelView.setTextPadding(12);
        wheelView.setVisibleItemCount(9);
        wheelView.setTypeface(Typeface.DEFAULT_BOLD);
        wheelView.setTextColor(Color.parseColor("#66" + "FFFFFF"), Color.parseColor("#" + "FFFFFF"));
        wheelView.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                selectedIndex = index;
            }
        });
        loadData();
    }

    /**
     * The listener is optional; the dialog is dismissed whether or not one is set.
     */
    private void onConfirmClick(View v) {
        if (listener != null) {
            listener.onTimeSelected(timeItems.get(selectedIndex).milliseconds);
        }
        dismiss();
    }

    /**
     * Fourteen entries, computed in int arithmetic and then widened to long. The largest, 24 *
     * 1000 * 60 * 60 = 86,400,000, fits in an int. For example, the 2-hour entry is 2 * 1000 * 60
     * * 60 = 7,200,000 ms.
     */
    private void loadData() {
        timeItems.add(new ContinueTimeBean("30分钟", 30 * 1000 * 60));
        timeItems.add(new ContinueTimeBean("60分钟", 60 * 1000 * 60));
        timeItems.add(new ContinueTimeBean("2小时", 2 * 1000 * 60 * 60));
        timeItems.add(new ContinueTimeBean("4小时", 4 * 1000 * 60 * 60));
        timeItems.add(new ContinueTimeBean("6小时", 6 * 1000 * 60 * 60));
        timeItems.add(new ContinueTimeBean("8小时", 8 * 1000 * 60 * 60));
        timeItems.add(new ContinueTimeBean("10小时", 10 * 1000 * 60 * 60));
        timeItems.add(new ContinueTimeBean("12小时", 12 * 1000 * 60 * 60));
        timeItems.add(new ContinueTimeBean("14小时", 14 * 1000 * 60 * 60));
        timeItems.add(new ContinueTimeBean("16小时", 16 * 1000 * 60 * 60));
        timeItems.add(new ContinueTimeBean("18小时", 18 * 1000 * 60 * 60));
        timeItems.add(new ContinueTimeBean("20小时", 20 * 1000 * 60 * 60));
        timeItems.add(new ContinueTimeBean("22小时", 22 * 1000 * 60 * 60));
        timeItems.add(new ContinueTimeBean("24小时", 24 * 1000 * 60 * 60));
        wheelView.setItems(timeItems);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    private OnTimeSelectListener listener;

    /**
     * Receives the duration in milliseconds, not an end time.
     */
    public interface OnTimeSelectListener {
        public void onTimeSelected(long time);
    }

    /**
     * Wheel item that pairs the label the wheel shows through getName with its length in
     * milliseconds.
     */
    public class ContinueTimeBean implements WheelItem {
        public long milliseconds;
        public String showTimeStr;

        public ContinueTimeBean(String time, long milliseconds) {
            this.milliseconds = milliseconds;
            this.showTimeStr = time;
        }

        @Override
        public String getName() {
            return showTimeStr;
        }
    }

}
