/*
 * Shows a panel with two pages in a ViewPager: the recent-contacts list and the public hall chat.
 * The panel's height is fixed to two thirds of the screen. Tab taps and page swipes both go
 * through selectTab, which keeps the tab highlight and the pager in step. When youth mode is
 * ready, the hall page and its tab are left out, so the panel has only one page. While the
 * activity lives it is attached as an audio observer, which turns local RTC audio off during a
 * recording and back on afterwards.
 */
package com.evdeza.papa.hall;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.audionotice.AudioObservable;
import com.netease.nim.uikit.audionotice.AudioObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.evdeza.papa.R;
import com.evdeza.papa.base.BaseMvpActivity;
import com.evdeza.papa.bindadapter.ImFragmentPagerAdapter;
import com.evdeza.papa.libcommon.base.presenter.CreatePresenter;
import com.evdeza.papa.utils.ScreenUtils;
import com.evdeza.xchat_core.hall.presenter.HallAndMsgPresenter;
import com.evdeza.xchat_core.hall.view.HallAndMsgView;
import com.evdeza.xchat_core.manager.RtcEngineManager;
import com.evdeza.xchat_core.manager.YouthModelManager;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

@CreatePresenter(presenterClass = HallAndMsgPresenter.class)
public class HallAndMsgActivity extends BaseMvpActivity<HallAndMsgView, HallAndMsgPresenter> implements View.OnClickListener, AudioObserver, HallAndMsgView {
    private TextView hallTab,msgTab;
    private ImageView closeButton;
    private LinearLayout outsideLayout,contentLayout,showHeightContent;
    private ViewPager viewPager;
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * A null activity is ignored. Otherwise the panel opens with the open animation, and the
     * caller gets no exit animation.
     */
    public static void start(Activity context) {
        if (null != context) {
            Intent intent = new Intent();
            intent.setClass(context, HallAndMsgActivity.class);
            context.startActivity(intent);
            context.overridePendingTransition(R.anim.seedbean_activity_open, 0);
        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attached here and detached in onDestroy, so the observable stops calling this activity
        // once it is destroyed.
        AudioObservable.getInstance().attach(this);
        // The layout is set here directly; getLayoutId returns 0.
        setContentView(R.layout.activity_hall_and_msg);
        initViews();
        initData();
    }

    private void initViews() {
        msgTab = findViewById(R.id.tv_msg);
        hallTab = findViewById(R.id.tv_hall);
        closeButton = findViewById(R.id.iv_close);
        outsideLayout = findViewById(R.id.ll_hall_outside);
        viewPager = findViewById(R.id.hall_msg_viewpager);
        contentLayout = findViewById(R.id.ll_content);
        showHeightContent = findViewById(R.id.ll_show_height_content);
        msgTab.setOnClickListener(this);
        hallTab.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // ll_content has no case in onClick, so a tap on it does nothing. Only iv_close and
        // ll_hall_outside close the panel.
        contentLayout.setOnClickListener(this);
        outsideLayout.setOnClickListener(this);



        ViewGroup.LayoutParams layoutParams= showHeightContent.getLayoutParams();
        // The params object is changed in place. For example, a 1920 px tall screen gives (int)
        // 1267.2 = 1267 px.
        layoutParams.height = (int) (ScreenUtils.getScreenHeight() * 0.66);

        // Page order fixes the tab mapping: index 0 is the recent-contacts list and index 1 is the
        // hall chat. This matches selectTab(0) from tv_msg and selectTab(1) from tv_hall.
        fragments.add(HallRecentFragment.newInstance());
        if (YouthModelManager.getInstance().isReadyOpenYouthModel()){ //是否开启青少年模式
            //青少年模式
            Logger.e("青少年模式不显示公聊大厅");
            // With youth mode ready only page 0 exists, and hiding tv_hall keeps its selectTab(1)
            // from being tapped.
            hallTab.setVisibility(View.GONE);
        }else{
            hallTab.setVisibility(View.VISIBLE);
            fragments.add(HallMsgFragment.newInstance());
        }
        
        ImFragmentPagerAdapter imFragmentPagerAdapter = new ImFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(imFragmentPagerAdapter);
        // A limit of 2 covers every page, so neither fragment's view is torn down while the other
        // is shown.
        viewPager.setOffscreenPageLimit(2);

        // The change listener is only added after this call, so this first selection does not run
        // selectTab. The tab backgrounds start as the layout defines them.
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A swipe arrives here, and selectTab's own setCurrentItem then targets the page
                // already shown.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so that the close animation replaces the default exit
        // transition, for the close button and the outside tap alike.
        overridePendingTransition(0, R.anim.seedbean_activity_close);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
            case R.id.ll_hall_outside:
                finish();
                break;
            case R.id.tv_msg:
                selectTab(0);
                break;
            case R.id.tv_hall:
                selectTab(1);
                break;
        }
    }

    /**
     * A value other than 0 or 1 still moves the pager but leaves both tab backgrounds as they
     * were.
     */
    private void selectTab(int checkedID) {
        viewPager.setCurrentItem(checkedID, false);
        if (checkedID == 0) {
            msgTab.setBackgroundResource(R.drawable.hall_bg_shape_corners_white);
            // argb(0,0,0,0) is fully transparent, which clears the highlight from the tab that is
            // not selected.
            hallTab.setBackgroundColor(Color.argb(0,0,0,0));
        } else if (checkedID == 1) {
            hallTab.setBackgroundResource(R.drawable.hall_bg_shape_corners_white);
            msgTab.setBackgroundColor(Color.argb(0,0,0,0));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AudioObservable.getInstance().detach(this);
        for (Fragment fragment : fragments) {
            fragment = null;
        }
        fragments.clear();
        fragments = null;
    }

    private void initData() {

    }

    @Override
    public void startRecord() {
        // Called by the audio observable when recording starts. Local RTC audio stays off until
        // stopRecord turns it back on.
        RtcEngineManager.get().setLocalAudio(false);
    }

    @Override
    public void stopRecord() {
        RtcEngineManager.get().setLocalAudio(true);
    }

    @Override
    public void refreshTabHallSendMsg(ChatRoomMessage judgeMessage) {

    }

}
