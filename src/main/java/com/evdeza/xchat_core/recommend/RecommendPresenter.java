/*
 * Reads the current user id from the auth core and asks the model for that user's recommended
 * rooms. It then reports to the attached view either the returned room list or a failure.
 */
package com.evdeza.xchat_core.recommend;

import com.evdeza.xchat_core.OldHttpObserver;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.bean.response.RequestError;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager;

import java.util.List;

public class RecommendPresenter extends BaseMvpPresenter<RecommendView> {

  private RecommendModel _model = new RecommendModel();

  public void getRecommendList() {
    long uid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
    // The model has already switched delivery to the main thread, so both callbacks below run
    // there.
    _model.loadRecommendList(uid).subscribe(new OldHttpObserver<ServiceResult<List<RoomInfo>>>() {

      @Override
      public void onFail(RequestError e) {
        getMvpView().getRecommendListFail();
      }

      @Override
      public void onSuccess(ServiceResult<List<RoomInfo>> result) {
        // A request that completes but carries an unsuccessful service result triggers the same
        // view failure callback as a network error.
        if (result.isSuccess()) {
          getMvpView().getRecommendListSuccess(result.getData());
        } else {
          getMvpView().getRecommendListFail();
        }
      }
    });
  }

}
