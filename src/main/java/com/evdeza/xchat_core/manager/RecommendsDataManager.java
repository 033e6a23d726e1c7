/*
 * Holds process-wide recommended-room state: a list of rooms, and a flag, true by default, for
 * whether entering a recommended room should be announced in public chat. get() returns one
 * instance that is created lazily through a holder class.
 */
package com.evdeza.xchat_core.manager;

import com.evdeza.xchat_core.room.bean.RoomInfo;

import java.util.ArrayList;
import java.util.List;

public class RecommendsDataManager {
    public static RecommendsDataManager get() {
        return Helper.INSTANCE;
    }

    private List<RoomInfo> mRecommendRooms;
    private boolean shouldNoticeIntoRecommend; //是否需要显示进入推荐房间的公聊

    private static final class Helper {
        private static final RecommendsDataManager INSTANCE = new RecommendsDataManager();
    }

    public RecommendsDataManager() {
        mRecommendRooms = new ArrayList<>();
        shouldNoticeIntoRecommend = true;
    }

    public List<RoomInfo> getRecommendRooms() {
        return mRecommendRooms;
    }

    /**
     * Replaces the contents of the one internal list instead of swapping it, so a list taken
     * earlier from getRecommendRooms sees the change; null or empty input just clears it.
     */
    public void setRecommendRooms(List<RoomInfo> mRecommendRooms) {
        this.mRecommendRooms.clear();
        if (mRecommendRooms != null && mRecommendRooms.size() > 0) {
            this.mRecommendRooms.addAll(mRecommendRooms);
        }
    }

    public boolean isShouldNoticeIntoRecommend() {
        return shouldNoticeIntoRecommend;
    }

    public void setShouldNoticeIntoRecommend(boolean shouldNoticeIntoRecommend) {
        this.shouldNoticeIntoRecommend = shouldNoticeIntoRecommend;
    }
}
