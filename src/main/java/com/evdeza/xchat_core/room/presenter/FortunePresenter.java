/*
 * Fetches the fortune list and today's king list through static ApiManage calls. Results go to the
 * attached FortuneIView, and no callback is made when no view is attached.
 */
package com.evdeza.xchat_core.room.presenter;

import com.evdeza.papa.libcommon.callback.ApiCallback;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.room.bean.Fortune;
import com.evdeza.xchat_core.room.bean.KingRecord;
import com.evdeza.xchat_core.room.view.FortuneIView;

import java.util.List;

public class FortunePresenter extends BaseMvpPresenter<FortuneIView> {
    /**
     * The list is passed to the view as received, with no null or empty check.
     */
    public void requestFortunes() {
        ApiManage.requestFortuneList(new ApiCallback<List<Fortune>>() {
            @Override
            public void onSuccess(List<Fortune> data) {
                if (getMvpView()!=null){
                    getMvpView().requestFortuneListSuccess(data);
                }
            }

            @Override
            public void onFail(int code, String error) {
                if (getMvpView()!=null){
                    getMvpView().requestFortuneListFail(error);
                }
            }
        });
    }

    /**
     * page and num are forwarded unchanged to the request.
     */
    public void requestTodayKings(int page, int num) {
        ApiManage.requestTodayKingList(page, num, new ApiCallback<KingRecord>() {
            @Override
            public void onSuccess(KingRecord data) {
                // A null response produces no view callback at all, neither success nor failure;
                // otherwise only its result field reaches the view.
                if (data!=null){
                    if (getMvpView()!=null){
                        getMvpView().requestKingListSuccess(data.result);
                    }
                }
            }

            @Override
            public void onFail(int code, String error) {
                if (getMvpView()!=null){
                    getMvpView().requestKingListFail(error);
                }
            }
        });
    }
}
