/*
 * Results of two ranking requests, the summary and a single ranking; both deliver
 * RoomContributeDataInfo on success.
 */
package com.evdeza.xchat_core.room.view;

import com.evdeza.papa.libcommon.base.MvpView;
import com.evdeza.xchat_core.room.bean.RoomContributeDataInfo;

/**
 * 房间贡献榜，由 RoomContributeListPresenter 驱动（树里还没有实现它的页面）。
 */
public interface IRoomContributeListView extends MvpView {

    void getRankingSummarySuccess(RoomContributeDataInfo data);

    void getRankingSummaryFail(int code, String message);

    void getSingleRankingSuccess(RoomContributeDataInfo data);

    void getSingleRakingFail(int code, String message);
}
