/*
 * Presenter that loads car decorations (classify 1) for a CarView, either from the store or from
 * the current user's own items. Both requests use the current uid and receive results on the main
 * thread through ShoppingModel. Each callback checks for a null view first, since the view may
 * have been detached. A response whose ServiceResult is not successful reaches neither callback
 * path, so the view hears nothing.
 */
package com.evdeza.xchat_core.market.presenter;

import com.evdeza.xchat_core.OldHttpObserver;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.bean.response.RequestError;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.market.bean.Decoration;
import com.evdeza.xchat_core.market.model.ShoppingModel;
import com.evdeza.xchat_core.market.view.CarView;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import java.util.List;

public class CarPresent extends BaseMvpPresenter<CarView> {

    private ShoppingModel model = new ShoppingModel();

    public void requestCarList(int listType) {
        // Only 1 selects the user's own list; any other value loads the store list.
        if (listType == 1) {
            requestMyCarList();
        } else {
            requestStoreCarList();
        }
    }


    public void requestStoreCarList() {
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        // The long uid becomes a string by concatenation; 1 is the car classify.
        model.getDecorationList(uid + "", 1)
                .subscribe(new OldHttpObserver<ServiceResult<List<Decoration>>>() {
                    @Override
                    public void onFail(RequestError e) {
                        if (getMvpView() != null) {
                            getMvpView().requestCarListFail();
                        }
                    }

                    @Override
                    public void onSuccess(ServiceResult<List<Decoration>> res) {
                        // A successful result with null data is still forwarded, so the view must
                        // handle a null list.
                        if (res != null && res.isSuccess()) {
                            if (getMvpView() != null) {
                                getMvpView().requestCarListSuccess(res.getData());
                            }
                        }
                    }
                });
    }

    public void requestMyCarList() {
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        // The current uid is sent as both uid and user, asking for the caller's own cars.
        model.getMyDecorationList(CoreManager2.getCore(IAuthCore.class).getCurrentUid() + "", uid + "", 1)
                .subscribe(new OldHttpObserver<ServiceResult<List<Decoration>>>() {
                    @Override
                    public void onFail(RequestError e) {
                        if(getMvpView()!=null){
                            getMvpView().requestCarListFail();
                        }
                    }

                    @Override
                    public void onSuccess(ServiceResult<List<Decoration>> res) {
                        if (res != null && res.isSuccess()) {
                            if(getMvpView()!=null){
                                getMvpView().requestCarListSuccess(res.getData());
                            }
                        }
                    }
                });
    }
}
