/*
 * Fetches one page of the logged-in user's decoration bills and reports it to the attached view.
 * requestDecorationBillList reads the current uid and asks ShoppingModel for the page. It handles
 * the response in an OldHttpObserver. A successful ServiceResult hands its data list to the view.
 * A transport failure and an unsuccessful result both end in requestBillListFail.
 */
package com.evdeza.xchat_core.market.presenter;

import com.evdeza.xchat_core.OldHttpObserver;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.bean.response.RequestError;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.market.bean.DecorationBill;
import com.evdeza.xchat_core.market.model.ShoppingModel;
import com.evdeza.xchat_core.market.view.DecorationBillView;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import java.util.List;

/**
 * 装扮收送记录（ornaments/bill），每页 PAGE_SIZE 条；type 0 为收到的，1 为送出的。
 */
public class DecorationBillPresent extends BaseMvpPresenter<DecorationBillView> {

    /** 页面以不足 10 条判定最后一页，所以每页固定 10 条 */
    public static final int PAGE_SIZE = 10;

    /**
     * Each presenter owns its own model instance.
     */
    private ShoppingModel model = new ShoppingModel();

    /**
     * The uid is read from the auth core on every call, so each request uses whoever is logged in
     * at that moment. type and page go to the model unchanged.
     */
    public void requestDecorationBillList(int type, int page) {
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        model.requestDecorationBills(uid, type, page, PAGE_SIZE)
                .subscribe(new OldHttpObserver<ServiceResult<List<DecorationBill>>>() {
                    @Override
                    public void onFail(RequestError e) {
                        if (getMvpView() != null) {
                            getMvpView().requestBillListFail();
                        }
                    }

                    @Override
                    public void onSuccess(ServiceResult<List<DecorationBill>> res) {
                        // The view can be null by the time the response arrives, and then nothing
                        // is reported.
                        if (getMvpView() == null) return;
                        // A null result is handled the same way as a result whose isSuccess is
                        // false, and both are reported like a network failure.
                        if (res != null && res.isSuccess()) {
                            getMvpView().requestBillListSuccess(res.getData());
                        } else {
                            getMvpView().requestBillListFail();
                        }
                    }
                });
    }
}
