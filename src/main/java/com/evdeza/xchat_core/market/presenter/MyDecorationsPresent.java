/*
 * Presenter for buying, wearing and unwearing decorations as the current user. A purchase pays for
 * oneself: the buyer and the target are both the current uid, the room is 0, and the type is 0.
 * Wearing and unwearing call ShoppingModel with type 0 or 1. They then report the returned
 * UserInfo together with the same 0 or 1, so the view can tell which action finished. A
 * ServiceResult that is not successful reaches no view method.
 */
package com.evdeza.xchat_core.market.presenter;

import com.evdeza.xchat_core.OldHttpObserver;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.bean.response.RequestError;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.market.bean.Decoration;
import com.evdeza.xchat_core.market.model.ShoppingModel;
import com.evdeza.xchat_core.market.view.MyDecorationsView;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

public class MyDecorationsPresent extends BaseMvpPresenter<MyDecorationsView> {

    private ShoppingModel model = new ShoppingModel();

    public void buyDecoration(Decoration decoration) {
        // A null decoration is dropped with no request and no callback.
        if (decoration == null) {
            return;
        }
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        model.payForDecoration(uid, uid, decoration.id, 0, 0)
                .subscribe(new OldHttpObserver<ServiceResult<String>>() {
                    @Override
                    public void onFail(RequestError e) {
                        if (getMvpView() != null) {
                            // The status code falls back to -1 when no response data is attached
                            // to the error.
                            getMvpView().buyDecorationFailed(e != null && e.responseData != null ? e.responseData.statusCode : -1,
                                    e.getErrorStr());
                        }
                    }

                    @Override
                    public void onSuccess(ServiceResult<String> res) {
                        if (res != null && res.isSuccess()) {
                            if (getMvpView() != null) {
                                // The view receives the same Decoration object that was passed in;
                                // the String data from the server is not used.
                                getMvpView().buyDecorationSuccess(decoration);
                            }
                        }
                    }
                });
    }

    public void useDecoration(long id) {
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        // This uses the overload that keeps the ServiceResult wrapper, so success is checked in
        // onSuccess below.
        model.useDecoration(uid, id)
                .subscribe(new OldHttpObserver<ServiceResult<UserInfo>>() {
                    @Override
                    public void onFail(RequestError e) {
                        if(getMvpView()!=null){
                            getMvpView().changeDecorationStateFailed(e.getErrorStr());
                        }
                    }

                    @Override
                    public void onSuccess(ServiceResult<UserInfo> res) {
                        if (res != null && res.isSuccess()) {
                            if (getMvpView() != null) {
                                // 0 tells the view a wear request finished; a null getData() is
                                // passed through unchanged.
                                getMvpView().changeDecorationStateSuccess(res.getData(), 0);
                            }
                        }
                    }
                });
    }

    public void cancelUseDecoration(long id) {
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        model.cancelUseDecoration(uid, id)
                .subscribe(new OldHttpObserver<ServiceResult<UserInfo>>() {
                    @Override
                    public void onFail(RequestError e) {
                        if(getMvpView()!=null){
                            getMvpView().changeDecorationStateFailed(e.getErrorStr());
                        }
                    }

                    @Override
                    public void onSuccess(ServiceResult<UserInfo> res) {
                        if (res != null && res.isSuccess()) {
                            if(getMvpView()!=null){
                                // 1 tells the view an unwear request finished.
                                getMvpView().changeDecorationStateSuccess(res.getData(), 1);
                            }
                        }
                    }
                });
    }
}
