/*
 * Links the blacklist screen's view to BlacklistModel: it loads the current user's blacklist or
 * removes one entry, then reports the outcome through the PersonalBlacksView callbacks. Both
 * requests use the logged-in uid from IAuthCore and are delivered on the main thread by the model,
 * so the view methods are called there. It builds its own BlacklistModel instead of using
 * getInstance, so loading here does not fill the cache that isBlack reads.
 */
package com.evdeza.papa.ui.setting.presenter;

import com.evdeza.papa.ui.setting.model.BlacklistModel;
import com.evdeza.xchat_core.OldHttpObserver;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.bean.response.RequestError;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.setting.PersonalBlacksView;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import java.util.List;

public class BlacklistPresenter extends BaseMvpPresenter<PersonalBlacksView> {

    private BlacklistModel model;

    public BlacklistPresenter() {
        model = new BlacklistModel();
    }

    public void loadBlackList() {
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        model.getBlackList(uid)
                .subscribe(new OldHttpObserver<ServiceResult>() {
                    @Override
                    public void onSuccess(ServiceResult serviceResult) {
                        handleResult(serviceResult);
                    }

                    @Override
                    public void onFail(RequestError error) {
                        // The view may be detached by the time the response arrives, so each
                        // callback checks getMvpView for null and drops the result if it is.
                        if (getMvpView() != null) {
                            getMvpView().requestBlackMembersFail();
                        }
                    }

                    public void handleResult(ServiceResult<List<UserInfo>> result) {
                        // A reply that arrives but is not successful is reported the same way as a
                        // network failure.
                        if (result.isSuccess()) {
                            if (getMvpView() != null) {
                                getMvpView().requestBlackMembersSuccess(result.getData());
                            }
                        } else {
                            if (getMvpView() != null) {
                                getMvpView().requestBlackMembersFail();
                            }
                        }
                    }
                });
    }

    public void removeBlack(long blackUid) {
        long myUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        model.removeBlack(myUid,blackUid)
                .subscribe(new OldHttpObserver<ServiceResult>() {
                    @Override
                    public void onSuccess(ServiceResult serviceResult) {
                        handleResult(serviceResult);
                    }

                    @Override
                    public void onFail(RequestError error) {
                        if (getMvpView() != null) {
                            getMvpView().removeBlackMemberFail();
                        }
                    }

                    public void handleResult(ServiceResult result) {
                        if (result.isSuccess()) {
                            if (getMvpView() != null) {
                                // Passes back the removed uid captured from the call, so the view
                                // can drop that one row without reloading.
                                getMvpView().removeBlackMemberSuccess(blackUid);
                            }
                        } else {
                            if (getMvpView() != null) {
                                getMvpView().removeBlackMemberFail();
                            }
                        }
                    }
                });
    }

}
