/*
 * Drives the shop screen: buying, gifting, wearing and taking off decorations, plus reading pod
 * info and exchanging pod gifts, all through one ShoppingModel. Each method takes the signed-in
 * uid from the auth core, sends one request, and reports to ShoppingMallView through a paired
 * success or failure callback. A reply that is null or not successful produces no view callback
 * here; only onFail reports an error. Every callback checks getMvpView() for null first, because
 * replies arrive asynchronously.
 */
package com.evdeza.xchat_core.market.presenter;

import com.evdeza.xchat_core.OldHttpObserver;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.bean.response.RequestError;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.market.bean.Decoration;
import com.evdeza.xchat_core.market.bean.PodInfo;
import com.evdeza.xchat_core.market.model.ShoppingModel;
import com.evdeza.xchat_core.market.view.ShoppingMallView;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

public class ShoppingMallPresent extends BaseMvpPresenter<ShoppingMallView> {
    /**
     * The single model shared by every request in this presenter.
     */
    private ShoppingModel model;

    public ShoppingMallPresent() {
        this.model = new ShoppingModel();
    }

    /**
     * Gifts goodsId from the current user to targetUser, with uid and type passed through
     * unchanged. A null targetUser returns without sending a request. On failure the view gets the
     * response status code, or -1 when there is none.
     */
    public void sendDecoration(long goodsId, UserInfo targetUser, long uid, int type) {
        if (targetUser == null) return;
        long currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        model.payForDecoration(currentUid, targetUser.getUid(), goodsId, uid, type)
                .subscribe(new OldHttpObserver<ServiceResult<String>>() {
                    @Override
                    public void onFail(RequestError e) {
                        if (getMvpView() != null) {
                            getMvpView().sendDecorationFailed(e != null && e.responseData != null ? e.responseData.statusCode : -1, e.getErrorStr());
                        }
                    }

                    @Override
                    public void onSuccess(ServiceResult<String> result) {
                        // Only a successful reply reaches the view; any other reply leads to no
                        // callback.
                        if (result != null && result.isSuccess()) {
                            if (getMvpView() != null) {
                                getMvpView().sendDecorationSuccess(targetUser);
                            }
                        }
                    }
                });
    }

    /**
     * 佩戴或使用装扮
     */
    public void useDecoration(long goodsId) {
        // On success the view receives the updated UserInfo returned by the server, together with
        // operate type 0, so it can redraw the wearing state.
        long currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        model.useDecoration(currentUid, goodsId)
                .subscribe(new OldHttpObserver<ServiceResult<UserInfo>>() {
                    @Override
                    public void onFail(RequestError e) {
                        if (getMvpView() != null) {
                            getMvpView().changeDecorationStateFailed(e.getErrorStr());
                        }
                    }

                    @Override
                    public void onSuccess(ServiceResult<UserInfo> userInfoServiceResult) {
                        if (userInfoServiceResult != null && userInfoServiceResult.isSuccess()) {
                            if (getMvpView() != null) {
                                // 0: worn
                                getMvpView().changeDecorationStateSuccess(userInfoServiceResult.getData(), 0);
                            }
                        }
                    }
                });
    }

    /**
     * 取消佩戴或使用装扮
     */
    public void cancelUseDecoration(long goodsId) {
        // Mirrors useDecoration; the view tells the two results apart only by the operate type it
        // receives.
        long currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        model.cancelUseDecoration(currentUid, goodsId)
                .subscribe(new OldHttpObserver<ServiceResult<UserInfo>>() {
                    @Override
                    public void onFail(RequestError e) {
                        if (getMvpView() != null) {
                            getMvpView().changeDecorationStateFailed(e.getErrorStr());
                        }
                    }

                    @Override
                    public void onSuccess(ServiceResult<UserInfo> userInfoServiceResult) {
                        if (userInfoServiceResult != null && userInfoServiceResult.isSuccess()) {
                            if (getMvpView() != null) {
                                // 1: taken off
                                getMvpView().changeDecorationStateSuccess(userInfoServiceResult.getData(), 1);
                            }
                        }
                    }
                });
    }

    public void requestPodsInfo() {
        // Loads pod info for the current user. On failure only the error text is passed to the
        // view.
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        model.requestPodsInfo(uid)
                .subscribe(new OldHttpObserver<ServiceResult<PodInfo>>() {
                    @Override
                    public void onFail(RequestError e) {
                        if (getMvpView() != null) {
                            getMvpView().requestPodsInfoFail(e.getErrorStr());
                        }
                    }

                    @Override
                    public void onSuccess(ServiceResult<PodInfo> result) {
                        if (result != null && result.isSuccess()) {
                            if (getMvpView() != null) {
                                getMvpView().requestPodsInfoSuccess(result.getData());
                            }
                        }
                    }
                });
    }

    /**
     * Exchanges pod gift goodsId of the given type for the current user. On success the view gets
     * the server's string data as its message.
     */
    public void requestExchange(int goodsId, int type) {
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        model.exchangePodGift(uid, goodsId, type)
                .subscribe(new OldHttpObserver<ServiceResult<String>>() {
                    @Override
                    public void onFail(RequestError e) {
                        if (getMvpView() != null) {
                            getMvpView().exchangePodsFail(e.getErrorStr());
                        }
                    }

                    @Override
                    public void onSuccess(ServiceResult<String> res) {
                        if (res != null && res.isSuccess()) {
                            if (getMvpView() != null) {
                                getMvpView().exchangePodsSuccess(res.getData());
                            }
                        }
                    }
                });
    }

    /**
     * Buys goods for the current user: that uid is both payer and receiver, and uid and type are
     * both 0. sendDecoration, by contrast, names another user as receiver. A null goods returns
     * without sending a request.
     */
    public void buyDecoration(final Decoration goods) {
        if (goods == null) return;
        long currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        model.payForDecoration(currentUid, currentUid, goods.id, 0, 0)
                .subscribe(new OldHttpObserver<ServiceResult<String>>() {
                    @Override
                    public void onFail(RequestError e) {
                        if (getMvpView() != null) {
                            getMvpView().buyDecorationFailed(e != null && e.responseData != null ?
                                    e.responseData.statusCode : -1, e.getErrorStr());
                        }
                    }

                    @Override
                    public void onSuccess(ServiceResult<String> result) {
                        if (result != null && result.isSuccess()) {
                            if (getMvpView() != null) {
                                // The same Decoration that was passed in is handed back, so the
                                // view knows which item was bought.
                                getMvpView().buyDecorationSuccess(goods);
                            }
                        }
                    }
                });
    }
}
