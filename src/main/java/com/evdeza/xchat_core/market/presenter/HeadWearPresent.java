/*
 * Presenter that loads head-wear decorations (classify 2) for a HeadWearView, either from the
 * store or from the current user's own items. It follows the same pattern as the car presenter.
 * Both requests use the current uid, arrive on the main thread, and check for a null view before
 * any callback. A non-success ServiceResult triggers neither the success nor the fail method, so
 * the view gets no notice.
 */
package com.evdeza.xchat_core.market.presenter;

import com.evdeza.xchat_core.OldHttpObserver;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.bean.response.RequestError;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.market.bean.Decoration;
import com.evdeza.xchat_core.market.model.ShoppingModel;
import com.evdeza.xchat_core.market.view.HeadWearView;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import java.util.List;

public class HeadWearPresent extends BaseMvpPresenter<HeadWearView> {

    private ShoppingModel model = new ShoppingModel();

    public void requestHeadWearList(int listType) {
        // Only 1 selects the user's own list; any other value loads the store list.
        if (listType == 1) {
            requestMyHeadWearList();
        } else {
            requestStoreHeadWearList();
        }
    }

    public void requestStoreHeadWearList() {
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        // 2 is the head-wear classify; the uid is turned into a string by concatenation.
        model.getDecorationList(uid + "", 2)
                .subscribe(new OldHttpObserver<ServiceResult<List<Decoration>>>() {
                    @Override
                    public void onFail(RequestError e) {
                        if (getMvpView() != null) {
                            getMvpView().requestHeadWearListFail();
                        }
                    }

                    @Override
                    public void onSuccess(ServiceResult<List<Decoration>> res) {
                        // A successful result with null data is still passed on, so the view must
                        // accept a null list.
                        if (res != null && res.isSuccess()) {
                            if (getMvpView() != null) {
                                getMvpView().requestHeadWearListSuccess(res.getData());
                            }
                        }
                    }
                });
    }

    public void requestMyHeadWearList() {
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        // The current uid fills both the uid and user parameters, asking for the caller's own head
        // wear.
        model.getMyDecorationList(CoreManager2.getCore(IAuthCore.class).getCurrentUid() + "", uid + "", 2)
                .subscribe(new OldHttpObserver<ServiceResult<List<Decoration>>>() {
                    @Override
                    public void onFail(RequestError e) {
                        if(getMvpView()!=null){
                            getMvpView().requestHeadWearListFail();
                        }
                    }

                    @Override
                    public void onSuccess(ServiceResult<List<Decoration>> res) {
                        if (res != null && res.isSuccess()) {
                            if(getMvpView()!=null){
                                getMvpView().requestHeadWearListSuccess(res.getData());
                            }
                        }
                    }
                });
    }
}
