/*
 * Drives BlackListView from the app server's blacklist endpoints through BlacklistModel, with the
 * current uid from the auth core as owner. Add and remove report only a boolean: failure callbacks
 * give false, and success callbacks pass the ServiceResult's isSuccess flag. Loading passes either
 * the user list or an error string to the view. Unlike add and remove, loading checks that the
 * view is present before each call.
 */
package com.evdeza.papa.ui.im.avtivity;

import com.evdeza.papa.ui.setting.model.BlacklistModel;
import com.evdeza.xchat_core.OldHttpObserver;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.bean.response.RequestError;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import java.util.List;

public class BlackListPresenter extends BaseMvpPresenter<BlackListView> {

    private BlacklistModel blacklistModel;

    public BlackListPresenter() {
        blacklistModel = new BlacklistModel();
    }

    public void addBlackList(String targetUid) {
        long currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        // Long.valueOf throws NumberFormatException for a non-numeric targetUid before any request
        // is made.
        blacklistModel.addBlack(currentUid, Long.valueOf(targetUid))
                .subscribe(new OldHttpObserver() {
                    @Override
                    public void onSuccess(Object result) {
                        // OldHttpObserver hands over an untyped result; the cast assumes it is a
                        // ServiceResult.
                        handleResult((ServiceResult) result);
                    }

                    @Override
                    public void onFail(RequestError error) {
                        getMvpView().showAddResult(false);
                    }

                    // A plain method on the anonymous observer, called only from onSuccess.
                    public void handleResult(ServiceResult result) {
                        getMvpView().showAddResult(result.isSuccess());
                    }
                });
    }

    public void removeBlackList(String targetUid) {
        long currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        blacklistModel.removeBlack(currentUid, Long.valueOf(targetUid))
                .subscribe(new OldHttpObserver() {
                    @Override
                    public void onSuccess(Object result) {
                        handleResult((ServiceResult) result);
                    }

                    @Override
                    public void onFail(RequestError error) {
                        getMvpView().showRemoveResult(false);
                    }

                    public void handleResult(ServiceResult result) {
                        getMvpView().showRemoveResult(result.isSuccess());
                    }
                });
    }

    /**
     * 加载黑名单列表
     */
    public void loadBlackList() {
        long currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        blacklistModel.getBlackList(currentUid)
                .subscribe(new OldHttpObserver() {
                    @Override
                    public void onSuccess(Object result) {
                        // Unchecked cast; the element type of the list is not verified at runtime.
                        handleResult((ServiceResult<List<UserInfo>>) result);
                    }

                    @Override
                    public void onFail(RequestError error) {
                        // The view may be detached by the time the response arrives; a null view
                        // skips the update.
                        if (getMvpView() != null) {
                            getMvpView().showError(error.getErrorStr());
                        }
                    }

                    public void handleResult(ServiceResult<List<UserInfo>> result) {
                        // A completed request that the server marks unsuccessful goes to showError
                        // with its message, not through onFail.
                        if (result.isSuccess()) {
                            if (getMvpView() != null)
                                getMvpView().showBlackList(result.getData());
                        } else {
                            if (getMvpView() != null)
                                getMvpView().showError(result.getErrorMessage());
                        }
                    }
                });
    }
}
