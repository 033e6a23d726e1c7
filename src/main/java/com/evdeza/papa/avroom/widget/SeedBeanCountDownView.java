/*
 * Horizontal countdown display that splits a string into one-character items and shows each in its
 * own RecyclerView cell, between two line images from the inflated layout. setCountDownText is the
 * only way data enters. It replaces the adapter's whole list with a new one and does not edit
 * countDownData.
 */
package com.evdeza.papa.avroom.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.papa.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 倒计时控件，每个字符单独显示
 */
public class SeedBeanCountDownView extends LinearLayout {

    private List<String> countDownData = new ArrayList<>();
    private CountDownAdapter adapter;

    private ImageView ivLine1, ivLine2;
    private RecyclerView rvCountDown;

    public SeedBeanCountDownView(Context context) {
        this(context, null);
    }

    public SeedBeanCountDownView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeedBeanCountDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SeedBeanCountDownView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Inflating with this as the root attaches the layout's children directly, so the ids can be
     * found on this view afterwards.
     */
    private void initViews() {
        inflate(getContext(), R.layout.layout_seed_bean_count_down, this);
        setOrientation(HORIZONTAL);
        ivLine1 = findViewById(R.id.iv_line1);
        rvCountDown = findViewById(R.id.rv_count_down);
        ivLine2 = findViewById(R.id.iv_line2);
        // Starts empty; countDownData serves only as its initial list.
        adapter = new CountDownAdapter(countDownData);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rvCountDown.setLayoutManager(linearLayoutManager);
        rvCountDown.setAdapter(adapter);
    }

    /**
     * Null or empty input is ignored, and the last characters stay on screen. Each UTF-16 unit
     * becomes one item, so "01:25" gives five cells: "0", "1", ":", "2", "5".
     */
    public void setCountDownText(String countDownStr) {
        if (TextUtils.isEmpty(countDownStr)) return;
        List<String> countDownText = new ArrayList<>();
        for (int i = 0; i < countDownStr.length(); i++) {
            String item = countDownStr.substring(i, i + 1);
            countDownText.add(item);
        }
        // More than two characters hides both line images. Nothing here shows them again, so a
        // later two-character string such as "59" leaves them hidden.
        if (countDownText.size() > 2) {
            if (ivLine1.getVisibility() == View.VISIBLE) {
                ivLine1.setVisibility(GONE);
            }
            if (ivLine2.getVisibility() == View.VISIBLE) {
                ivLine2.setVisibility(GONE);
            }
        }
        adapter.setNewData(countDownText);
        adapter.notifyDataSetChanged();
    }

    /**
     * Each item binds its single character into tv_count_time_first.
     */
    private class CountDownAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public CountDownAdapter(@Nullable List<String> data) {
            super(R.layout.item_seed_bean_count_dowm, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, String s) {
            bindText(baseViewHolder, s);
        }

        protected void bindText(BaseViewHolder viewHolder, String text) {
            viewHolder.setText(R.id.tv_count_time_first, text);
        }
    }
}
