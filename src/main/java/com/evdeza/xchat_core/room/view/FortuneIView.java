/*
 * Callbacks through which the fortune list and king list results reach their screen, each with a
 * success and a failure method.
 */
package com.evdeza.xchat_core.room.view;

import com.evdeza.papa.libcommon.base.MvpView;
import com.evdeza.xchat_core.room.bean.Fortune;
import com.evdeza.xchat_core.room.bean.FortuneRecord;

import java.util.List;

/**
 * 种子财富榜与今日帝王榜（FortuneActivity），由 FortunePresenter 驱动。
 */
public interface FortuneIView extends MvpView {

    void requestFortuneListSuccess(List<Fortune> fortunes);

    void requestFortuneListFail(String message);

    void requestKingListSuccess(List<FortuneRecord> records);

    void requestKingListFail(String error);
}
