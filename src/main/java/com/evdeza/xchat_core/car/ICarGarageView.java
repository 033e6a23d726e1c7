/*
 * Callbacks for the garage presenter's three outcomes: a non-empty list, no cars, or failure.
 */
package com.evdeza.xchat_core.car;

import com.evdeza.papa.libcommon.base.MvpView;

import java.util.List;

/**
 * des:汽车展示
 */
public interface ICarGarageView extends MvpView {

    void onGetMyCarsSuccess(List<CarInfo> carInfos);

    void onGetMyCarsFail(Throwable throwable);

    void onNoCars();

}
