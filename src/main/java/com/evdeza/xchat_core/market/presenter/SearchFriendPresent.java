/*
 * Loads paged lists of users for a picker screen and sends a decoration to the user picked from
 * them. Each of the three list methods reads the signed-in uid from the auth core and asks
 * SearchModel for page pageNo with a page size of 10, passing all values as strings. Each reports
 * to SearchFriendView through getListSuccess or getListFail, tagged with a list type: 1 for
 * attentions, 0 for fans, 3 for user search. sendDecoration goes through ShoppingModel instead.
 * Every callback checks getMvpView() for null before using it, since replies arrive
 * asynchronously.
 */
package com.evdeza.xchat_core.market.presenter;

import android.text.TextUtils;

import com.evdeza.xchat_core.OldHttpObserver;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.bean.response.RequestError;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.market.bean.FansListInfo;
import com.evdeza.xchat_core.market.model.SearchModel;
import com.evdeza.xchat_core.market.model.ShoppingModel;
import com.evdeza.xchat_core.market.view.SearchFriendView;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import java.util.List;

public class SearchFriendPresent extends BaseMvpPresenter<SearchFriendView> {
    /**
     * Backs the three list queries.
     */
    private SearchModel _model;
    /**
     * Used only by sendDecoration, to pay for a decoration.
     */
    private ShoppingModel model;

    public SearchFriendPresent() {
        _model = new SearchModel();
        model = new ShoppingModel();
    }

    /**
     * Requests the users the current user follows, filtered by keyword. The isSearch flag handed
     * to the view is true only when keyword is neither null nor empty, so keyword "" is reported
     * as a plain list rather than a search.
     */
    public void getAttentionList(final int pageNo, final String keyword) {
        long currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        // uid and pageNo become strings by concatenation; for example, uid 123 and page 2 are sent
        // as "123" and "2".
        _model.getAttentions(currentUid + "", keyword, "10", pageNo + "")
                .subscribe(new OldHttpObserver<ServiceResult<List<UserInfo>>>() {
                    @Override
                    public void onFail(RequestError e) {
                        if (getMvpView() != null) {
                            getMvpView().getListFail(1, !TextUtils.isEmpty(keyword));
                        }
                    }

                    @Override
                    public void onSuccess(ServiceResult<List<UserInfo>> data) {
                        // A reply that arrives but is null or unsuccessful is reported exactly
                        // like a network failure, still with type 1.
                        if (data != null && data.isSuccess()) {
                            if (getMvpView() != null) {
                                getMvpView().getListSuccess(pageNo, data.getData(), 1, !TextUtils.isEmpty(keyword));
                            }
                        } else {
                          if (getMvpView() != null) {
                              getMvpView().getListFail(1, !TextUtils.isEmpty(keyword));
                          }
                        }
                    }
                });
    }
    /**
     * Same flow as getAttentionList, but for fans. The reply wraps the users in FansListInfo, so
     * the list comes from getFansList(), and the view gets type 0.
     */
    public void getFansList(final int pageNo, final String keyword) {
        long currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        _model.getFansList(currentUid + "", keyword, "10", pageNo + "")
                .subscribe(new OldHttpObserver<ServiceResult<FansListInfo>>() {
                    @Override
                    public void onFail(RequestError e) {
                        if (getMvpView() != null) {
                            getMvpView().getListFail(0, !TextUtils.isEmpty(keyword));
                        }
                    }

                    @Override
                    public void onSuccess(ServiceResult<FansListInfo> data) {
                        if (data != null && data.isSuccess()) {
                            if (getMvpView() != null) {
                                getMvpView().getListSuccess(pageNo, data.getData().getFansList(), 0, !TextUtils.isEmpty(keyword));
                            }
                        } else {
                            if (getMvpView() != null) {
                                getMvpView().getListFail(0, !TextUtils.isEmpty(keyword));
                            }
                        }
                    }
                });

    }

    /**
     * Searches users by keyword. Here isSearch is always true and the type is 3, even when keyword
     * is empty.
     */
    public void getTargetUserList(final int pageNo, final String keyword) {
        long currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        _model.searchUsers(currentUid + "", keyword, "10", pageNo + "")
                .subscribe(new OldHttpObserver<ServiceResult<List<UserInfo>>>() {
                    @Override
                    public void onFail(RequestError e) {
                        if (getMvpView() != null) {
                            getMvpView().getListFail(3, true);
                        }
                    }

                    @Override
                    public void onSuccess(ServiceResult<List<UserInfo>> data) {
                        if (data != null && data.isSuccess()) {
                            if (getMvpView() != null) {
                                getMvpView().getListSuccess(pageNo, data.getData(), 3, true);
                            }
                        } else {
                            if (getMvpView() != null) {
                                getMvpView().getListFail(3, true);
                            }
                        }
                    }
                });

    }

    /**
     * Pays for goodsId as a gift from the current user to targetUser; uid and type are passed to
     * the model unchanged. A null targetUser returns before any request and without telling the
     * view.
     */
    public void sendDecoration(long goodsId, UserInfo targetUser, long uid, int type) {
        if (null == targetUser) return;
        long currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();

        model.payForDecoration(currentUid, targetUser.getUid(), goodsId, uid, type)
                .subscribe(new OldHttpObserver<ServiceResult<String>>() {
                    @Override
                    public void onFail(RequestError e) {
                        if (getMvpView() != null) {
                            // The status code comes from the response data when it is present, and
                            // is -1 otherwise.
                            getMvpView().sendDecorationFail(e != null && e.responseData != null ? e.responseData.statusCode : -1, e.getErrorStr());
                        }
                    }

                    @Override
                    public void onSuccess(ServiceResult<String> result) {
                        if (null != result && result.isSuccess()) {
                            if (getMvpView() != null) {
                                getMvpView().sendDecorationSuccess(targetUser);
                            }
                        } else {
                            if (getMvpView() != null) {
                                // For an unsuccessful reply the server's code and message are
                                // used; a null reply falls back to -1 and a null message.
                                getMvpView().sendDecorationFail(result != null ? result.getCode() : -1, result != null ? result.getErrorMessage() : null);
                            }
                        }
                    }
                });
    }

}
