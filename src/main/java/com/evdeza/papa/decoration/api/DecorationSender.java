/*
 * Gives a car or a headwear through the decoration Api and returns the server's string result as a
 * Single. Each request carries the current uid and ticket from IAuthCore. getInstance creates one
 * shared instance lazily, but the public constructor also allows separate instances, each with its
 * own Api proxy.
 */
package com.evdeza.papa.decoration.api;

import com.evdeza.papa.base.BaseModel;
import com.evdeza.papa.libcommon.net.http.ServiceFactory;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.car.CarInfo;
import com.evdeza.xchat_core.car.CarModel;
import com.evdeza.xchat_core.decoration.Api;
import com.evdeza.xchat_core.decoration.bean.HeadWearInfo;
import com.evdeza.xchat_core.utils.net.ErrorConsumer;
import com.evdeza.xchat_core.utils.net.RxHelper;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

public class DecorationSender extends BaseModel {

    /**
     * volatile lets the double-checked locking in getInstance hand a fully constructed object to
     * other threads.
     */
    private static volatile DecorationSender instance;
    private Api api;

    public static DecorationSender getInstance() {
        if (instance == null) {
            synchronized (CarModel.class) {
                if (instance == null) {
                    instance = new DecorationSender();
                }
            }
        }
        return instance;
    }


    public DecorationSender() {
        this.api = ServiceFactory.create(Api.class);
    }

    /**
     * 赠送汽车或头饰。参数 days 实为受赠人的 uid：它落在 Api.sendCar / sendHeadWear 的 targetUid 上（同 CarModel 的 car/pay/giveByGold）
     */
    public Single<String> send(boolean isCar, HeadWearInfo headWearInfo, CarInfo carInfo, String days) {
        // The car branch needs both isCar and a non-null carInfo. Failing that, a non-null
        // headWearInfo is sent even when isCar is true. If neither branch applies, the returned
        // Single errors.
        if (isCar && carInfo != null) {
            return api.sendCar(CoreManager2.getCore(IAuthCore.class).getCurrentUid() + "",
                    carInfo.getCarId() + "",
                    days,
                    CoreManager2.getCore(IAuthCore.class).getTicket())
                    .compose(RxHelper.singleMainResult(true))
                    .doOnError(new ErrorConsumer(true));
        } else if (headWearInfo != null) {
            return api.sendHeadWear(CoreManager2.getCore(IAuthCore.class).getCurrentUid() + "",
                    headWearInfo.getHeadwearId() + "",
                    days,
                    CoreManager2.getCore(IAuthCore.class).getTicket())
                    .compose(RxHelper.singleMainResult(true))
                    .doOnError(new ErrorConsumer(true));
        } else
            return Single.create(DecorationSender::emitEmptyError);
    }

    /**
     * Emits an error with a fixed message, so a call with no usable item yields a failed Single
     * rather than one that never completes.
     */
    private static void emitEmptyError(SingleEmitter<String> emitter) throws Exception {
        emitter.onError(new Throwable("数据为空"));
    }

}
