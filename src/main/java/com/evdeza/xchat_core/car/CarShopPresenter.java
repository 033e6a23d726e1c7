/*
 * Fetches store cars a page at a time and reports them to the shop view. getData loads page 1, and
 * loadMore loads a page number chosen by the caller, who keeps track of paging. Both map each
 * result the same way to one view callback: an error, a failed reply, a null reply, empty data or
 * a filled list.
 */
package com.evdeza.xchat_core.car;

import com.evdeza.papa.libcommon.utils.ListUtils;
import com.evdeza.xchat_core.base.BaseMvpPresenter;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class CarShopPresenter extends BaseMvpPresenter<ICarShopView> {
    private ICarModel mCarModel;

    public CarShopPresenter() {
        mCarModel = CarModel.get();
    }

    public void getData() {
        // The first page is requested as "1" with ONE_TIME_COUNT, so up to 30 items. An empty
        // first page goes to onGetCarInfosFail with the network message rather than to an
        // empty-list callback.
        mCarModel.getStoreCars("1", String.valueOf(CarModel.ONE_TIME_COUNT))
                .subscribe((carInfoList, throwable) -> {
                    if (throwable != null) {
                        getMvpView().onGetCarInfosFail(new Throwable("网络异常，请稍后重试！"));
                        return;
                    }
                    if (carInfoList != null && carInfoList.isSuccess()) {
                        List<CarInfo> carInfos = carInfoList.getData();
                        if (ListUtils.isListEmpty(carInfos)) {
                            getMvpView().onGetCarInfosFail(new Throwable("网络异常，请稍后重试！"));
                        } else {
                            getMvpView().onGetCarInfosSuccess(carInfos);
                        }
                    } else if (carInfoList != null && !carInfoList.isSuccess()) {
                        getMvpView().onGetCarInfosFail(new Throwable("错误码：" + carInfoList.getCode()));
                    } else {
                        getMvpView().onGetCarInfosFail(new Throwable("未知错误"));
                    }

                });
    }

    public void loadMore(int page) {
        mCarModel.getStoreCars(String.valueOf(page), String.valueOf(CarModel.ONE_TIME_COUNT))
                .delaySubscription(1000, TimeUnit.MILLISECONDS)
                .subscribe((carInfoList, throwable) -> {
                    if (throwable != null) {
                        getMvpView().onGetMoreCarInfosFail(new Throwable("网络异常，请稍后重试！"));
                        return;
                    }
                    if (carInfoList != null && carInfoList.isSuccess()) {
                        List<CarInfo> carInfos = carInfoList.getData();
                        if (ListUtils.isListEmpty(carInfos)) {
                            // An empty later page signals the end of the list instead of an error,
                            // unlike an empty first page in getData.
                            getMvpView().onGetMoreCarInfosEnd();
                        } else {
                            getMvpView().onGetMoreCarInfosSuccess(carInfos);
                        }
                    } else if (carInfoList != null && !carInfoList.isSuccess()) {
                        getMvpView().onGetMoreCarInfosFail(new Throwable("错误码：" + carInfoList.getCode()));
                    } else {
                        getMvpView().onGetMoreCarInfosFail(new Throwable("未知错误"));
                    }

                });
    }
}
