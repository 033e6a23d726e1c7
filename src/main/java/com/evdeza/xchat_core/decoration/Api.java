package com.evdeza.xchat_core.decoration;

import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.decoration.bean.HeadWearInfo;

import java.util.List;

import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 旧装扮商店（DecorationStoreActivity / HeadWearFragment / SearchActivity 赠送模式）的接口，
 * 由 DecorationSender、HeadWearListProvider、HeadWearPurchaser 使用。新商城走 market.model.ShoppingModel
 * （ornaments/*）。赠送座驾与 CarModel 同为 car/pay/giveByGold（uid、carId、targetUid、ticket）；
 * 头饰的几个路径在现存代码里没有出处，按座驾接口的命名类推。
 */
public interface Api {

    /** 头饰商店，一页 */
    @GET("headwear/list")
    Single<ServiceResult<List<HeadWearInfo>>> getHeadWearList(@Query("type") String type,
                                                              @Query("page") String page,
                                                              @Query("pageSize") String pageSize);

    /** 我的头饰（全部） */
    @GET("headwear/user/list")
    Single<ServiceResult<List<HeadWearInfo>>> getMyHeadWear(@Query("uid") String uid);

    /** 戴上自己的头饰 */
    @POST("headwear/use")
    Single<ServiceResult<String>> userMyHeadWear(@Query("uid") String uid,
                                                 @Query("headwearId") String headwearId,
                                                 @Query("ticket") String ticket);

    /** 购买或续费头饰 */
    @POST("headwear/pay/byGold")
    Single<ServiceResult<String>> buyMyHeadWear(@Query("uid") String uid,
                                                @Query("headwearId") String headwearId,
                                                @Query("days") String days,
                                                @Query("ticket") String ticket);

    /** 把座驾送给 targetUid */
    @POST("car/pay/giveByGold")
    Single<ServiceResult<String>> sendCar(@Query("uid") String uid,
                                          @Query("carId") String carId,
                                          @Query("targetUid") String targetUid,
                                          @Query("ticket") String ticket);

    /** 把头饰送给 targetUid */
    @POST("headwear/pay/giveByGold")
    Single<ServiceResult<String>> sendHeadWear(@Query("uid") String uid,
                                               @Query("headwearId") String headwearId,
                                               @Query("targetUid") String targetUid,
                                               @Query("ticket") String ticket);
}
