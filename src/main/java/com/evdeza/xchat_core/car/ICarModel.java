/*
 * Car operations that each return a Single wrapping a ServiceResult. getMyCars uses the current
 * user, getUserCars takes any uid, and page values are passed as strings.
 */
package com.evdeza.xchat_core.car;

import com.evdeza.xchat_core.bean.response.ServiceResult;

import io.reactivex.Single;

import java.util.List;

public interface ICarModel {

    Single<ServiceResult<List<CarInfo>>> getMyCars();

    Single<ServiceResult<List<CarInfo>>> getUserCars(long uid);

    Single<ServiceResult<List<CarInfo>>> getStoreCars(String page, String pageSize);

    Single<ServiceResult<CarInfo>> buyThisCar(int carId);

    Single<ServiceResult<Void>> driveThisCar(int carId);

    Single<ServiceResult<String>> sendCar(String targetUid, String carId);
}
