/*
 * Declares the callbacks a main list screen implements: list change notifications, the refresh and
 * load-more toggles, home data results, and the outcome of opening a room. It also holds an
 * implementation that does nothing.
 */
package com.evdeza.xchat_core.home.view;

import com.evdeza.papa.libcommon.base.MvpView;
import com.evdeza.xchat_core.home.bean.HomeItem;

import java.util.List;

public interface IMainFragmentView extends MvpView {
    /**
     * The three notify codes have distinct values, so a type argument can be compared against each
     * of them.
     */
    int NOTIFY_DATA_SET_CHANGED = 1;
    int NOTIFY_DATA_SET_REMOVE = 2;
    int NOTIFY_DATA_RANGE_CHANGED = 3;

    void notifyDataSetChanged(int type, int startPos, int count);
    void setRefreshing(boolean refreshing);
    void setEnableLoadMore(boolean enable);

    void loadHomeHotDataFail(String error);
    void loadHomeDataSuccess(List<HomeItem> list);
    void loadHomeDataFail(String error);
    void onNoMoreHomeData();
    void onNoHomeData();

    /**
     * message is a varargs array, so it may arrive empty; how its entries relate to code is up to
     * the caller.
     */
    void requestOpenRoomResult(int code, Object... message);

    /**
     * Every method here has an empty body, so calls on it have no effect. It can stand in wherever
     * a view is required but nothing should change on screen.
     */
    class FakeIMainFragmentView implements IMainFragmentView {
        @Override
        public void notifyDataSetChanged(int type, int startPos, int count) {

        }

        @Override
        public void setRefreshing(boolean refreshing) {

        }

        @Override
        public void setEnableLoadMore(boolean enable) {

        }

        @Override
        public void loadHomeHotDataFail(String error) {

        }

        @Override
        public void loadHomeDataSuccess(List<HomeItem> list) {

        }

        @Override
        public void loadHomeDataFail(String message) {

        }

        @Override
        public void onNoMoreHomeData() {

        }

        @Override
        public void onNoHomeData() {

        }

        @Override
        public void requestOpenRoomResult(int code, Object... message) {

        }
    }
}
