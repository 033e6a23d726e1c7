/*
 * Lazily creates one shared car model and turns each car operation into a Retrofit call. The
 * current uid and login ticket are read from the auth core at the moment of each call. Every
 * request is passed through RxHelper.handleSchedulers and returned as a Single that runs when a
 * caller subscribes. getMyCars resolves the uid and then hands off to getUserCars.
 */
package com.evdeza.xchat_core.car;

import com.evdeza.papa.libcommon.net.http.ServiceFactory;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.manager.BaseMvpModel;
import com.evdeza.xchat_core.utils.net.RxHelper;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class CarModel extends BaseMvpModel implements ICarModel {
    private static final String TAG = "CarModel";
    /**
     * Built once per instance by ServiceFactory, and since get hands out a single instance, one
     * service backs all calls.
     */
    private final Api api = ServiceFactory.create(Api.class);

    /**
     * Page size the shop presenter sends as pageSize, so each page asks for 30 cars.
     */
    public static final int ONE_TIME_COUNT = 30;

    /**
     * Declared volatile so a thread that sees a non-null value after the unlocked first check also
     * sees a fully built model.
     */
    private static volatile ICarModel model;

    /**
     * Double-checked locking. The first null check skips the lock once the model exists, and the
     * second check inside the lock stops two threads that both saw null from each creating a
     * model.
     */
    public static ICarModel get() {
        if (model == null) {
            synchronized (CarModel.class) {
                if (model == null) {
                    model = new CarModel();
                }
            }
        }
        return model;
    }

    /**
     * 当前登录用户的座驾列表，未登录（uid 为 0）时直接返回错误
     */
    @Override
    public Single<ServiceResult<List<CarInfo>>> getMyCars() {
        // The missing-uid case is emitted to the subscriber as an error rather than thrown, so
        // callers handle it in the same callback as a network failure.
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        if (uid == 0) {
            return Single.error(new Throwable("没有Uid"));
        }
        return getUserCars(uid);
    }

    @Override
    public Single<ServiceResult<List<CarInfo>>> getUserCars(long uid) {
        // Ticket and uid are fetched on each call, so a change of login applies to the next
        // request without rebuilding the model.
        String ticket = CoreManager2.getCore(IAuthCore.class).getTicket();
        return api
                .requestMyCars(ticket, uid)
                .compose(RxHelper.handleSchedulers());
    }

    @Override
    public Single<ServiceResult<List<CarInfo>>> getStoreCars(String page, String pageSize) {
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        return api
                .requestCarStore(page, pageSize, uid)
                .compose(RxHelper.handleSchedulers());
    }

    @Override
    public Single<ServiceResult<CarInfo>> buyThisCar(int carId) {
        String ticket = CoreManager2.getCore(IAuthCore.class).getTicket();
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        return api.buyThisCar(ticket, uid, carId).compose(RxHelper.handleSchedulers());
    }

    @Override
    public Single<ServiceResult<Void>> driveThisCar(int carId) {
        String ticket = CoreManager2.getCore(IAuthCore.class).getTicket();
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        return api.driveThisCar(ticket, uid, carId).compose(RxHelper.handleSchedulers());
    }

    @Override
    public Single<ServiceResult<String>> sendCar(String targetUid, String carId) {
        String ticket = CoreManager2.getCore(IAuthCore.class).getTicket();
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        // The uid is turned into a string because Api.sendCar takes every query value as a string.
        // Note the argument order: sender uid, carId, target uid, then ticket.
        return api.sendCar(String.valueOf(uid), carId, targetUid, ticket).compose(RxHelper.handleSchedulers());
    }

    /**
     * The form-encoded POSTs send ticket and uid as body fields, while the store listing and
     * sendCar put their parameters in the query string.
     */
    private interface Api {
        @GET("/car/goods")
        Single<ServiceResult<List<CarInfo>>> requestCarStore(@Query("page") String page,
                                                             @Query("pageSize") String pageSize,
                                                             @Query("uid") long uid);

        @GET("/car/car/goods/{id}")
        Single<ServiceResult<CarInfo>> getCarDetail(@Path("id") String carId);

        @FormUrlEncoded
        @POST("/car/carport/list")
        Single<ServiceResult<List<CarInfo>>> requestMyCars(@Field("ticket") String ticket,
                                                           @Field("uid") long uid);

        @FormUrlEncoded
        @POST("/car/pay/byGold")
        Single<ServiceResult<CarInfo>> buyThisCar(@Field("ticket") String ticket,
                                                  @Field("uid") long uid,
                                                  @Field("carId") int carId);

        @FormUrlEncoded
        @POST("/car/carport/use")
        Single<ServiceResult<Void>> driveThisCar(@Field("ticket") String ticket,
                                                 @Field("uid") long uid,
                                                 @Field("carId") int carId);

        @POST("car/pay/giveByGold")
        Single<ServiceResult<String>> sendCar(@Query("uid") String uid,
                                              @Query("carId") String carId,
                                              @Query("targetUid") String targetUid,
                                              @Query("ticket") String ticket);
    }
}
