/*
 * Separates first-page results from later pages, and adds an end signal for when a later page
 * comes back empty.
 */
package com.evdeza.xchat_core.car;

import com.evdeza.papa.libcommon.base.MvpView;

import java.util.List;

/**
 * des:汽车商城
 */
public interface ICarShopView extends MvpView {

    void onGetCarInfosSuccess(List<CarInfo> carInfos);

    void onGetCarInfosFail(Throwable throwable);

    void onGetMoreCarInfosSuccess(List<CarInfo> carInfos);

    void onGetMoreCarInfosFail(Throwable throwable);

    void onGetMoreCarInfosEnd();

}
