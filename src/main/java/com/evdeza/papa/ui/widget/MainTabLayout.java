/*
 * Hosts five tabs inflated from a layout and maps each to an index: recommend 0, home 1, message
 * 2, ranking 3 and me 4. Clicks only report the index to the listener. The highlighted tab changes
 * through setCurrentTab or selectTab, and currentTab remembers the last index applied.
 */
package com.evdeza.papa.ui.widget;

import android.content.Context;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evdeza.papa.R;

public class MainTabLayout extends LinearLayout implements View.OnClickListener {

    private MainTab recommendTab;
    private MainRedPointTab msgTab;
    private MainRedPointTab meTab;
    private OnTabSelectedListener tabListener;
    /**
     * -1 matches no tab, so the first setCurrentTab call runs whatever index it gets.
     */
    private int currentTab = -1;
    private MainTab homeTab;
    private MainTab rankingTab;

    public MainTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.init(context, attrs, defStyleAttr);
    }

    public MainTabLayout(Context context) {
        this(context, null);
    }

    public MainTabLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.setOrientation(HORIZONTAL);
        inflate(context, R.layout.main_tab_layout, this);
        homeTab = this.findViewById(R.id.main_home_tab);
        recommendTab = this.findViewById(R.id.main_recommend_tab);
        msgTab = this.findViewById(R.id.main_msg_tab);
        meTab = this.findViewById(R.id.main_me_tab);
        rankingTab = this.findViewById(R.id.main_ranking_tab);
        msgTab.setText(R.string.main_msg);
        meTab.setText(R.string.main_me);
        this.homeTab.setOnClickListener(this);
        this.recommendTab.setOnClickListener(this);
        this.msgTab.setOnClickListener(this);
        this.meTab.setOnClickListener(this);
        this.rankingTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // This path does not call setCurrentTab, so the highlight moves only if the listener or
        // another caller then sets it.
        switch (v.getId()) {
            case R.id.main_recommend_tab:
                this.notifyTabClick(0);
                break;
            case R.id.main_home_tab:
                this.notifyTabClick(1);
                break;
            case R.id.main_ranking_tab:
                this.notifyTabClick(3);
                break;
            case R.id.main_msg_tab:
                this.notifyTabClick(2);
                break;
            case R.id.main_me_tab:
                // Views with any other id are ignored.
                this.notifyTabClick(4);
        }
    }

    public void setMsgNum(int num) {
        this.msgTab.setNumber(num);
    }

    public void setMeNum(int num) {
        this.meTab.setNumber(num);
    }

    public void selectTab(int index) {
        // Unlike a click, this highlights the tab first and then notifies the listener with the
        // same index.
        this.setCurrentTab(index);
        if (tabListener != null) {
            tabListener.onTabSelected(index);
        }
    }

    public void setCurrentTab(int currentTab) {
        // Repeating the current index skips the restyling and the alpha animations.
        if (this.currentTab == currentTab) {
            return;
        }
        // An index outside 0 to 4 deselects every tab and is still stored.
        this.recommendTab.setSelectedState(currentTab == 0);
        this.homeTab.setSelectedState(currentTab == 1);
        this.msgTab.setSelectedState(currentTab == 2);
        this.meTab.setSelectedState(currentTab == 4);
        this.rankingTab.setSelectedState(currentTab == 3);
        this.currentTab = currentTab;
    }

    private void notifyTabClick(int index) {
        if (this.tabListener != null) {
            this.tabListener.onTabSelected(index);
        }
    }

    public void setOnTabClickListener(OnTabSelectedListener tabListener) {
        this.tabListener = tabListener;
    }

    @Override
    @Nullable
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }
}
