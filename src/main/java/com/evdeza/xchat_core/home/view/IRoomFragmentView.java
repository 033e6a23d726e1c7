/*
 * Declares the callbacks a room list screen implements: label results, rooms for one category,
 * paged home data with load-more control, room open results, and the outcome of entering the
 * user's own room. It also holds an implementation that does nothing.
 */
package com.evdeza.xchat_core.home.view;

import com.evdeza.papa.libcommon.base.MvpView;
import com.evdeza.xchat_core.home.bean.IndexItem;
import com.evdeza.xchat_core.home.bean.LabelInfo;

import java.util.List;

public interface IRoomFragmentView extends MvpView {


    /**
     * 标签列表
     * @param list
     */
    void loadHomeLabelsSuccess(List<LabelInfo> list);

    /**
     * 房间
     */
    void loadCategoryRoomsSuccess(int categoryId, IndexItem indexItem);


    void loadHomeDataSuccess(List<IndexItem> list);

    void loadHomeDataFail(String error);

    /**
     * Takes a flag rather than separate calls, so one callback both turns load-more on and off.
     */
    void onLoadMoreEnable(boolean enable);

    void loadHomeDataMoreFail(String error);

    void onNoHomeData();

    /**
     * The varargs message may arrive as an empty array, so an implementation cannot assume it has
     * any entries.
     */
    void requestOpenRoomResult(int code, Object... message);


    void inMyselfRoomSuccess(long myRoomUid);

    void inMyselfRoomFaile(String err);

    /**
     * All methods here have empty bodies, so it accepts every callback and changes nothing.
     * Declaring inMyselfRoomFaile first has no effect on behaviour.
     */
    class FakeIRoomFragmentView implements IRoomFragmentView {

        @Override
        public void inMyselfRoomFaile(String err) {

        }

        @Override
        public void loadHomeLabelsSuccess(List<LabelInfo> list) {

        }

        @Override
        public void loadCategoryRoomsSuccess(int categoryId, IndexItem indexItem) {

        }

        @Override
        public void loadHomeDataSuccess(List<IndexItem> list) {

        }

        @Override
        public void loadHomeDataFail(String error) {

        }

        @Override
        public void onLoadMoreEnable(boolean enable) {

        }

        @Override
        public void loadHomeDataMoreFail(String error) {

        }

        @Override
        public void onNoHomeData() {

        }

        @Override
        public void requestOpenRoomResult(int code, Object... message) {

        }


        @Override
        public void inMyselfRoomSuccess(long myRoomUid) {

        }
    }
}
