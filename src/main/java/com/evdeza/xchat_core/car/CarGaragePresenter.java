/*
 * Loads the signed-in user's cars through the shared car model and sends the outcome to the garage
 * view as a list, a no-cars signal or a failure. The request is bound to the presenter's DESTROY
 * event, so results stop reaching the view once it is destroyed.
 */
package com.evdeza.xchat_core.car;

import com.evdeza.papa.libcommon.base.PresenterEvent;
import com.evdeza.papa.libcommon.utils.ListUtils;
import com.evdeza.xchat_core.base.BaseMvpPresenter;

import java.util.List;

public class CarGaragePresenter extends BaseMvpPresenter<ICarGarageView> {
    private ICarModel mCarModel;

    public CarGaragePresenter() {
        mCarModel = CarModel.get();
    }

    public void getData() {
        // A thrown error returns early with a fixed network message. A reply with success false
        // reports its code; for example, code 500 gives a message ending in 500. A null reply with
        // no error falls through to the unknown-error message.
        mCarModel.getMyCars().compose(bindUntilEvent(PresenterEvent.DESTROY))
                .subscribe((carInfos, throwable) -> {
                    if (throwable != null) {
                        getMvpView().onGetMyCarsFail(new Throwable("网络异常，请稍后重试！"));
                        return;
                    }
                    if (carInfos != null && carInfos.isSuccess()) {
                        List<CarInfo> carInfolist = carInfos.getData();
                        if (ListUtils.isListEmpty(carInfolist)) {
                            getMvpView().onNoCars();
                        } else {
                            getMvpView().onGetMyCarsSuccess(carInfolist);
                        }
                    } else if (carInfos != null && !carInfos.isSuccess()) {
                        getMvpView().onGetMyCarsFail(new Throwable("错误码：" + carInfos.getCode()));
                    } else {
                        getMvpView().onGetMyCarsFail(new Throwable("未知错误"));
                    }

                });
    }
}
