/*
 * Ties a car view to the shared car model; it makes no requests itself.
 */
package com.evdeza.xchat_core.car;

import com.evdeza.xchat_core.base.BaseMvpPresenter;

public class CarPresenter extends BaseMvpPresenter<ICarView> {
    private ICarModel mCarModel;

    public CarPresenter() {
        mCarModel = CarModel.get();
    }
}
