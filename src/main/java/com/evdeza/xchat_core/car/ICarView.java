/*
 * Car view contract: show one car, preview a drive effect from a URL, and hold a garage-refresh
 * flag.
 */
package com.evdeza.xchat_core.car;

import com.evdeza.papa.libcommon.base.MvpView;

public interface ICarView extends MvpView {

    void showDetail(CarInfo carInfo);

    void tryDrive(String svgaUrl);

    boolean getCarGarageNeedUpdate();

    void setCarGarageNeedUpdate(boolean carGarageNeedUpdate);
}
