/*
 * Loads the gifts that can be exchanged for pods and passes them to the attached view. The flow
 * matches the bill presenter: ShoppingModel.getPodGiftList is subscribed with an OldHttpObserver.
 * A successful ServiceResult delivers its list through requestGiftListSuccess. A failure, a null
 * result or an unsuccessful result all call requestGiftListFail.
 */
package com.evdeza.xchat_core.market.presenter;

import com.evdeza.xchat_core.OldHttpObserver;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.bean.response.RequestError;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.market.bean.PodGift;
import com.evdeza.xchat_core.market.model.ShoppingModel;
import com.evdeza.xchat_core.market.view.PodGiftView;

import java.util.List;

/**
 * 可用豆荚兑换的礼物列表（gift/beans/list）。
 */
public class PodGiftPresent extends BaseMvpPresenter<PodGiftView> {

    private ShoppingModel model = new ShoppingModel();

    /**
     * Takes no paging arguments and requests the whole list in one call.
     */
    public void requestPodGiftList() {
        model.getPodGiftList()
                .subscribe(new OldHttpObserver<ServiceResult<List<PodGift>>>() {
                    @Override
                    public void onFail(RequestError e) {
                        if (getMvpView() != null) {
                            getMvpView().requestGiftListFail();
                        }
                    }

                    @Override
                    public void onSuccess(ServiceResult<List<PodGift>> res) {
                        // Skips reporting when no view is attached at the time the response
                        // arrives.
                        if (getMvpView() == null) return;
                        if (res != null && res.isSuccess()) {
                            getMvpView().requestGiftListSuccess(res.getData());
                        } else {
                            getMvpView().requestGiftListFail();
                        }
                    }
                });
    }
}
