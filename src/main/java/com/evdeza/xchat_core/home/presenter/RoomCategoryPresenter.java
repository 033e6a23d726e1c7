/*
 * Holds the main tab list and the selected tab for the room category screen. On creation, the list
 * is restored from saved state if present; otherwise it comes from IHomeCore, falling back to
 * TabInfo's default list when that is empty. The list is written back on state save, and
 * getCurrentItem maps the selected tab to its position in the list.
 */
package com.evdeza.xchat_core.home.presenter;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.evdeza.papa.libcommon.utils.ListUtils;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.home.IHomeCore;
import com.evdeza.xchat_core.home.bean.TabInfo;
import com.evdeza.xchat_core.home.view.IRoomCategoryView;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import java.util.ArrayList;
import java.util.List;

public class RoomCategoryPresenter extends BaseMvpPresenter<IRoomCategoryView> {

    private static final String TAG = "RoomCategoryPresenter";
    private List<TabInfo> mTabInfoList;
    private TabInfo tabInfo;
    private int currentItem;

    public TabInfo getTabInfo() {
        return tabInfo;
    }

    public void setTabInfo(TabInfo tabInfo) {
        this.tabInfo = tabInfo;
    }


    @Override
    public void onCreatePresenter(@Nullable Bundle savedInstanceState) {
        super.onCreatePresenter(savedInstanceState);
        // A recreated screen reuses the list saved under "main_tab_list" instead of asking
        // IHomeCore again.
        if (savedInstanceState != null) {
            mTabInfoList = savedInstanceState.getParcelableArrayList("main_tab_list");
        } else {
            mTabInfoList = CoreManager2.getCore(IHomeCore.class).getMainTabInfos();
            if (ListUtils.isListEmpty(mTabInfoList)) {
                mTabInfoList = TabInfo.getTabDefaultList();
            }

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!ListUtils.isListEmpty(mTabInfoList)) {
            // The cast requires mTabInfoList to actually be an ArrayList; any other List type
            // throws ClassCastException here. An empty list is not saved.
            outState.putParcelableArrayList("main_tab_list", (ArrayList<? extends Parcelable>) mTabInfoList);
        }
    }

    public List<TabInfo> getTabInfoList() {
        return mTabInfoList;
    }

    /**
     * Returns the first index whose id equals the selected tab's id, or 0 if none does. With ids
     * [3, 5, 8], a selected id of 5 gives 1 and an id of 9 gives 0. setTabInfo must be called
     * first, since a null tabInfo throws here.
     */
    public int getCurrentItem() {
        for (int i = 0; i < mTabInfoList.size(); i++) {
            if (tabInfo.getId() == mTabInfoList.get(i).getId()) {
                return i;
            }
        }
        return 0;
    }
}
