/*
 * Fetches room ranking data from the shared RoomContributeListModel on an IO thread and hands the
 * results to IRoomContributeListView on the main thread. Both requests sort the outcome into three
 * cases: success with data, a server failure with its own code and message, or a thrown error or
 * null result reported as code -1.
 */
package com.evdeza.xchat_core.room.presenter;

import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.room.model.RoomContributeListModel;
import com.evdeza.xchat_core.room.view.IRoomContributeListView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RoomContributeListPresenter extends BaseMvpPresenter<IRoomContributeListView> {

    private RoomContributeListModel model;

    public RoomContributeListPresenter(){
        // Uses the model's shared instance from get() rather than building a new one for each
        // presenter.
        model = RoomContributeListModel.get();
    }
    /**
     * 获取排行汇总
     */
    public void getRankingSummary() {
        // The summary is requested only when a room is current; otherwise nothing happens and the
        // view gets no call.
        if(AvRoomDataManager.get().mCurrentRoomInfo != null){
            model.getRankingSummary()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((result, throwable) -> {
                        // For the summary, an error prints the stack trace and the view gets
                        // a failure call, like getSingleRoomRanking.
                        if(throwable != null){
                            throwable.printStackTrace();
                            getMvpView().getRankingSummaryFail(-1, "获取榜单出现异常");
                        }else {
                            // A result that is present but not successful passes the server's own
                            // code and message on to the view.
                            if(result != null && result.isSuccess()){
                                getMvpView().getRankingSummarySuccess(result.getData());
                            }else if(result != null && !result.isSuccess()){
                                getMvpView().getRankingSummaryFail(result.getCode(), result.getMessage());
                            }else {
                                getMvpView().getRankingSummaryFail(-1, "获取榜单出现异常");
                            }
                        }
                    });
        }
    }

    /**
     * 获取单个房间榜单
     * @param type
     * @param targetUid
     */
    public void getSingleRoomRanking(int type, String targetUid){
        // Unlike the summary, this request does not check for a current room; type and targetUid
        // go straight to the model.
        model.getSingleRoomRanking(type, targetUid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((result, throwable) -> {
                    if(throwable != null){
                        throwable.printStackTrace();
                        getMvpView().getSingleRakingFail(-1, "获取榜单出现异常");
                    }else {
                        if(result != null && result.isSuccess()){
                            getMvpView().getSingleRankingSuccess(result.getData());
                        }else if(result != null && !result.isSuccess()){
                            getMvpView().getSingleRakingFail(result.getCode(), result.getMessage());
                        }else {
                            getMvpView().getSingleRakingFail(-1, "获取榜单出现异常");
                        }
                    }
                });

    }

}
