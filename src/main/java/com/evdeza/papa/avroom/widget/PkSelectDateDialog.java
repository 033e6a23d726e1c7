/*
 * Bottom-sheet dialog with three non-cycling wheels: day (today or tomorrow), hour 0–23 and minute
 * 0–59. Each wheel's select listener stores its index. Every item list is built so an item's index
 * equals its value, so the indices serve directly as day offset, hour and minute. The hour and
 * minute wheels start at the current local time. On confirm the indices become an absolute epoch
 * time counted from local midnight, which goes with a formatted string to the registered listener
 * before the dialog closes.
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
import com.evdeza.papa.utils.TimeFormatUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * PK 日期时间选择弹窗（今天/明天、小时、分钟）
 */

public class PkSelectDateDialog extends Dialog {
    private Context context;

    private WheelView wheelDay;
    private WheelView wheelHour;
    private WheelView wheelMinute;

    private TextView confirmView;

    /**
     * These mirror the wheel positions. They start at 0, and loadData later moves hour and minute
     * to the current time.
     */
    private int selectedDayIndex = 0;
    private int selectedHourIndex = 0;
    private int selectedMinuteIndex = 0;
    private List<ContinueDateBean> dayItems = new ArrayList<>(2);
    private List<ContinueDateBean> hourItems = new ArrayList<>(24);
    private List<ContinueDateBean> minuteItems = new ArrayList<>(60);

    /**
     * Filled by updateSelectedTime, and only on a confirm while a listener is set.
     */
    private long selectedMillis = 0;
    private String selectedTimeStr = "";

    public PkSelectDateDialog(Context context) {
        this(context, R.style.PapaBottomSheetDialog);
    }

    public PkSelectDateDialog(Context context, @StyleRes int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * Stretches the window to full width at the bottom of the screen. initViews must run after
     * setContentView because it looks the wheels up in that layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pk_select_date);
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
        wheelDay = (WheelView) findViewById(R.id.wheel_day);
        wheelHour = (WheelView) findViewById(R.id.wheel_hour);
        wheelMinute = (WheelView) findViewById(R.id.wheel_minute);
        confirmView = (TextView) findViewById(R.id.tv_confirm);

        wheelDay.setSelectedIndex(0);
        wheelDay.setDividerConfig(null);
        wheelDay.setCycleDisable(true);
        wheelDay.setTextSize(20F);
        wheelDay.setUseWeight(true);
        wheelDay.setTextPadding(12);
        wheelDay.setVisibleItemCount(9);
        wheelDay.setTypeface(Typeface.DEFAULT_BOLD);
        wheelDay.setTextColor(Color.parseColor("#66" + "FFFFFF"), Color.parseColor("#" + "FFFFFF"));
        wheelDay.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                selectedDayIndex = index;
            }
        });
        wheelHour.setDividerConfig(null);
        wheelHour.setCycleDisable(true);
        wheelHour.setTextSize(20F);
        wheelHour.setUseWeight(true);
        wheelHour.setTextPadding(12);
        wheelHour.setVisibleItemCount(9);
        wheelHour.setTypeface(Typeface.DEFAULT_BOLD);
        wheelHour.setTextColor(Color.parseColor("#66" + "FFFFFF"), Color.parseColor("#" + "FFFFFF"));
        wheelHour.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                selectedHourIndex = index;
            }
        });
        wheelMinute.setDividerConfig(null);
        wheelMinute.setCycleDisable(true);
        wheelMinute.setTextSize(20F);
        wheelMinute.setUseWeight(true);
        wheelMinute.setTextPadding(12);
        wheelMinute.setVisibleItemCount(9);
        wheelMinute.setTypeface(Typeface.DEFAULT_BOLD);
        wheelMinute.setTextColor(Color.parseColor("#66" + "FFFFFF"), Color.parseColor("#" + "FFFFFF"));
        wheelMinute.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                selectedMinuteIndex = index;
            }
        });

        confirmView.setOnClickListener(v -> onConfirmClick(v));

        loadData();
    }

    /**
     * The time is computed only when a listener is set. The dialog is dismissed either way, so a
     * confirm with no listener just closes it.
     */
    private void onConfirmClick(View v) {
        if (listener != null) {
            updateSelectedTime();
            listener.onDateSelected(selectedMillis, selectedTimeStr);
        }
        dismiss();
    }

    private void loadData() {
        dayItems.add(new ContinueDateBean("今天", 0));
        dayItems.add(new ContinueDateBean("明天", 1));
        wheelDay.setItems(dayItems);

        // Hour labels have no padding, while minutes below 10 get a leading zero; for example, 5
        // becomes "05" before the suffix.
        for (int i = 0; i < 24; i++) {
            hourItems.add(new ContinueDateBean(i + "点", i));
        }
        wheelHour.setItems(hourItems);

        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minuteItems.add(new ContinueDateBean("0" + i + "分", i));
            } else {
                minuteItems.add(new ContinueDateBean(i + "分", i));
            }
        }
        wheelMinute.setItems(minuteItems);
        // Preselects the current local hour and minute. The index fields are set here as well, so
        // a confirm without scrolling uses these values.
        Calendar calendar = Calendar.getInstance();
        int hourIndex = calendar.get(Calendar.HOUR_OF_DAY);
        int minutesIndex = calendar.get(Calendar.MINUTE);
        wheelHour.setSelectedIndex(hourIndex);
        wheelMinute.setSelectedIndex(minutesIndex);
        selectedHourIndex = hourIndex;
        selectedMinuteIndex = minutesIndex;
    }

    /**
     * Finds local midnight by shifting now into local time, flooring to a whole day and shifting
     * back. For UTC+8 (offset 28,800,000) at 02:30 UTC, local time is 10:30. Flooring removes the
     * 37,800,000 ms already elapsed in the local day, and subtracting the offset gives 16:00 UTC
     * of the previous day, which is local midnight.
     */
    private void updateSelectedTime() {
        long now = System.currentTimeMillis();
        int offset = TimeZone.getDefault().getOffset(now);
        // 本地时区当天零点
        long today = ((now + offset) / (1000 * 3600 * 24)) * (1000 * 3600 * 24) - offset;
        // Each term fits in an int (at most 86,400,000) before it is added to the long. For
        // example, tomorrow at 9:05 adds 86,400,000 + 32,400,000 + 300,000 ms to midnight.
        selectedMillis = today + selectedDayIndex * 24 * 60 * 60 * 1000 + selectedHourIndex * 60 * 60 * 1000 + selectedMinuteIndex * 60 * 1000;
        selectedTimeStr = TimeFormatUtil.formatTime(selectedMillis);
    }

    public void setOnDateSelectListener(OnDateSelectListener listener) {
        this.listener = listener;
    }

    private OnDateSelectListener listener;

    /**
     * Receives epoch milliseconds and the string TimeFormatUtil.formatTime produced for the same
     * instant.
     */
    public interface OnDateSelectListener {
        public void onDateSelected(long millis, String showTime);
    }

    /**
     * Wheel item whose getName text is what the wheel displays. position holds the numeric value,
     * which equals the item's index in its list.
     */
    public class ContinueDateBean implements WheelItem {
        public int position;
        public String showTimeStr;

        public ContinueDateBean(String time, int position) {
            this.position = position;
            this.showTimeStr = time;
        }

        @Override
        public String getName() {
            return showTimeStr;
        }
    }

}
