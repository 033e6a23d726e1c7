/*
 * Relays two charm-value requests to CharmValueSettigModel and passes each outcome to the attached
 * ICharmValueView, doing nothing when no view is attached. Failures forward only the error text;
 * the numeric code is dropped.
 */
package com.evdeza.xchat_core.room.presenter;

import com.evdeza.papa.libcommon.callback.ApiCallback;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.room.bean.CharmValueBean;
import com.evdeza.xchat_core.room.bean.RequestCharmSwitch;
import com.evdeza.xchat_core.room.model.CharmValueSettigModel;
import com.evdeza.xchat_core.room.view.ICharmValueView;

public class CharmValuePresenter extends BaseMvpPresenter<ICharmValueView> {
    /**
     * Created once in the constructor and used for both requests.
     */
    private final CharmValueSettigModel mModel;

    public CharmValuePresenter() {
        this.mModel = new CharmValueSettigModel();
    }

    /**
     * The three ids are forwarded unchanged, and the returned switch object goes to
     * requestCharmSwitchSuccess as received.
     */
    public void requestCharmSwitch(long roomUid, long operatorUid,long giftRecoderId) {

        mModel.requestCharmSwitch(roomUid,operatorUid,giftRecoderId, new ApiCallback<RequestCharmSwitch>() {
            @Override
            public void onSuccess(RequestCharmSwitch request) {
                if (getMvpView()!=null){
                    getMvpView().requestCharmSwitchSuccess(request);
                }
            }

            @Override
            public void onFail(int code, String error) {
                if (getMvpView()!=null){
                    getMvpView().requestCharmSwitchFaile(error);
                }
            }
        });

    }

    /**
     * Asks for the charm info of the given room and operator; success and failure each map to one
     * view method.
     */
    public void requestCharmInfo(long roomUid, long operatorUid) {
        mModel.requestCharmInfo(roomUid,operatorUid, new ApiCallback<CharmValueBean>() {
            @Override
            public void onSuccess(CharmValueBean charmValueBean) {
                if (getMvpView()!=null){
                    getMvpView().requestCharmInfoSuccess(charmValueBean);
                }
            }

            @Override
            public void onFail(int code, String error) {
                if (getMvpView()!=null){
                    getMvpView().requestCharmInfoFaile(error);
                }
            }
        });
    }


}
