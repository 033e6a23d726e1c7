/*
 * Hosts the prize record list for one box type in a ViewPager, sized to the height and width that
 * the caller passes to start(). DiamondBoxActivity passes its own root size, so this page covers
 * the same area as the box screen. initView builds a single PrizeRecordFragment keyed by "time"
 * and the type extra, applies the size extras to the root layout params, and feeds the fragment
 * and titles to a TabPagerAdapter. Like the other box pages, it finishes on a KICK_OUT_ROOM room
 * event. The close button or the outside area finishes it with a centred fade transition.
 */
package com.evdeza.papa.avroom.treasurebox;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.evdeza.papa.R;
import com.evdeza.papa.base.BaseBindingActivity;
import com.evdeza.papa.binding.BoxPrizeRecordBinding;
import com.evdeza.papa.common.TabPagerAdapter;
import com.evdeza.papa.libcommon.annotation.LayoutResId;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RoomEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有奖励列表
 *
 */
@LayoutResId(layoutResId = R.layout.activity_box_prize_record)
public class BoxPrizeRecordActivity extends BaseBindingActivity<BoxPrizeRecordBinding> {

    @Override
    protected boolean showGlobalNotice() {
        return false;
    }

    /**
     * height and width are pixel sizes written straight into the root view's layout params, and
     * type is forwarded to the record fragment.
     */
    public static void start(Context context, int height, int width, int type) {
        Intent intent = new Intent(context, BoxPrizeRecordActivity.class);
        intent.putExtra("height", height);
        intent.putExtra("width", width);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        List<Fragment> fragments = new ArrayList<>();
        // The fragment gets the type extra, or 0 when the caller gave none.
        fragments.add(PrizeRecordFragment.newInstance("time",
                getIntent().getIntExtra("type", 0)));
        String[] titles = {"时间", "奖品价值"};

        ViewGroup.LayoutParams layoutParams = binding.getRoot().getLayoutParams();
        // Missing extras fall back to wrap-content height and match-parent width, so the page
        // still lays out when started without a size.
        layoutParams.height = getIntent().getIntExtra("height", WindowManager.LayoutParams.WRAP_CONTENT);
        layoutParams.width = getIntent().getIntExtra("width", WindowManager.LayoutParams.MATCH_PARENT);
        binding.getRoot().setLayoutParams(layoutParams);

        binding.setHandler(this);

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
        binding.viewPager.setAdapter(adapter);

        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


        // Room events are filtered to kick-outs, and the subscription ends with the activity.
        IMNetEaseManager.get().getChatRoomEventObservable()
                .compose(bindToLifecycle())
                .filter(BoxPrizeRecordActivity::isCloseEvent)
                .subscribe(this::onRoomEvent);
    }

    /**
     * 是否为需要关闭页面的房间事件
     */
    private static boolean isCloseEvent(RoomEvent event) throws Exception {
        return event.getEvent() == RoomEvent.KICK_OUT_ROOM;
    }

    /**
     * 收到该房间事件时关闭页面
     */
    private void onRoomEvent(RoomEvent roomEvent) throws Exception {
        finish();
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.ib_close || i == R.id.layout_outside) {
            finish();
            // The transition override follows finish() so that it replaces the default exit
            // animation.
            overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
        }
    }
}
