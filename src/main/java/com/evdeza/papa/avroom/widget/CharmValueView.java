/*
 * Header view for a charm-value feature: an open/close button, a row showing a running time, and
 * an explanation text, all inflated from a layout into this vertical LinearLayout. Two entry
 * points drive the same toggle. setData draws the state from a CharmValueBean, while setOpenState
 * switches the state locally and also posts the new state on the default EventBus. Every open path
 * starts the timer, and every timer start cancels the previous one first, so at most one
 * CountDownTimer2 writes to timerText at a time.
 */
package com.evdeza.papa.avroom.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeza.papa.R;
import com.evdeza.papa.utils.CountDownTimer2;
import com.evdeza.xchat_core.config.AppEventBusBean;
import com.evdeza.xchat_core.room.bean.CharmValueBean;

import org.greenrobot.eventbus.EventBus;

public class CharmValueView extends LinearLayout {

    private Context context;

    private ImageView logoImage;
    private LinearLayout openTimeLayout;
    private TextView timerText;
    /**
     * Public so callers can reach the button directly; setOnClickListener below also sends clicks
     * here.
     */
    public Button openButton;
    private TextView explainText;
    private CountDownTimer2 countDownHelper;

    public CharmValueView(Context context) {
        this(context, null);
    }

    public CharmValueView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CharmValueView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        initView(context);
        initListeners();
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_charm_value_head_view, this);
        logoImage = (ImageView) view.findViewById(R.id.iv_mac_logo);
        openTimeLayout = (LinearLayout) view.findViewById(R.id.ll_open_time);
        timerText = (TextView) view.findViewById(R.id.tv_timer);
        openButton = (Button) view.findViewById(R.id.btn_open);
        explainText = (TextView) view.findViewById(R.id.tv_explain);
    }

    /**
     * Clicks go to the open button, not to the whole view. A null listener is ignored, so an
     * earlier listener on the button stays in place.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        if (null != l) {
           openButton.setOnClickListener(l);
        }
    }

    /**
     * Open shows the close label on the "_un" background, reveals the time row and starts counting
     * from 0. Closed hides the row with INVISIBLE, which keeps the layout height, and cancels the
     * timer. Each call posts an AppEventBusBean with the same key and the new boolean.
     */
    public void setOpenState(boolean isOpen) {
        if (isOpen) {
            openButton.setText("点击关闭");
            openButton.setBackgroundResource(R.drawable.shape_semi_round_pink_solid_un);
            openTimeLayout.setVisibility(View.VISIBLE);
            openButton.setTextColor(Color.parseColor("#FFFFFF"));
            startTimer(0);
            EventBus.getDefault().post(new AppEventBusBean("tag_open_charm_value_state_bus_key", true));
        } else {
            openButton.setText("开启");
            openButton.setBackgroundResource(R.drawable.shape_semi_round_pink_solid);
            openTimeLayout.setVisibility(View.INVISIBLE);
            openButton.setTextColor(Color.parseColor("#FFFFFF"));
            stopTimer();
            EventBus.getDefault().post(new AppEventBusBean("tag_open_charm_value_state_bus_key", false));
        }
    }

    /**
     * Draws the state from the bean without posting an EventBus event, unlike setOpenState. The
     * timer starts only when the bean is open and createAt is positive.
     */
    public void setData(CharmValueBean data) {
        if (data.isOpen()) {
            openButton.setText("点击关闭");
            openTimeLayout.setVisibility(View.VISIBLE);
            openButton.setTextColor(Color.parseColor("#FFFFFF"));
            openButton.setBackgroundResource(R.drawable.shape_semi_round_pink_solid_un);
        } else {
            openButton.setText("开启");
            openTimeLayout.setVisibility(View.INVISIBLE);
            openButton.setTextColor(Color.parseColor("#FFFFFF"));
            openButton.setBackgroundResource(R.drawable.shape_semi_round_pink_solid);
        }
        // An empty describe leaves the previous explanation text on screen.
        if (!TextUtils.isEmpty(data.describe)) {
            explainText.setText(data.describe);
        }
        // now is in milliseconds and is divided by 1000 below, so createAt is treated as seconds.
        // For example, now 1,700,000,100,000 ms and createAt 1,700,000,000 pass 100 to the timer.
        long now = System.currentTimeMillis();
        if (data.createAt > 0 && data.isOpen()) {
            startTimer((now / 1000 - data.createAt));
        }
    }

    /**
     * Cancels any running timer first so two instances never write timerText. Each tick's
     * formatted string goes straight into timerText.
     */
    public void startTimer(long time) {
        stopTimer();
        countDownHelper = new CountDownTimer2(time);
        countDownHelper.startCountDown();
        countDownHelper.setListener(new CountDownTimer2.TimerListener() {
            @Override
            public void timerTask(String time, boolean isEnd) {
                timerText.setText(time);
            }
        });
    }

    /**
     * Clearing the field makes a repeated call do nothing.
     */
    public void stopTimer() {
        if (null != countDownHelper) {
            countDownHelper.cancel();
            countDownHelper = null;
        }
    }

    private void initListeners() {
    }
}
