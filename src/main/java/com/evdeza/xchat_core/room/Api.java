package com.evdeza.xchat_core.room;

import com.evdeza.xchat_core.bean.ForceUpdateInfo;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.room.bean.ConfigImgUrl;
import com.evdeza.xchat_core.room.bean.KeyInfo;
import com.evdeza.xchat_core.room.bean.OpenBoxResult;
import com.evdeza.xchat_core.room.bean.PrizeInfo;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 砸蛋（宝箱）和强制更新的接口，由 ApiHolder.getApi() 提供。
 * <p>
 * 砸蛋的 type 与 eggType 都是蛋的种类（1 金蛋，2 钻石蛋），调用方两个参数传同一个值。
 * 线程调度由调用方用 RxHelper 设置。
 */
public interface Api {

    /**
     * 锤子（钥匙）单价、持有数量和金币余额
     */
    @GET("box/keyInfo")
    Single<ServiceResult<KeyInfo>> getKeyInfo(@Query("uid") long uid,
                                              @Query("type") int type,
                                              @Query("eggType") int eggType);

    /**
     * 砸蛋 count 次，返回中奖列表和剩余锤子数；余额（锤子）不足时 code 为 2103
     *
     * @param autoOpen 自动砸蛋模式（OpenBoxService 的 autoOpen）
     */
    @POST("box/open")
    Single<ServiceResult<OpenBoxResult>> openBox(@Query("count") int count,
                                                 @Query("autoOpen") boolean autoOpen,
                                                 @Query("uid") long uid,
                                                 @Query("roomUid") long roomUid,
                                                 @Query("type") int type);

    /**
     * 用金币买 count 个锤子，返回买后的锤子信息；金币不足时 code 为 2103
     */
    @POST("box/buyKey")
    Single<ServiceResult<KeyInfo>> buyKey(@Query("count") int count,
                                          @Query("uid") long uid,
                                          @Query("type") int type,
                                          @Query("eggType") int eggType);

    /**
     * 奖池：这种蛋能开出的奖品
     */
    @GET("box/prizes")
    Single<ServiceResult<List<PrizeInfo>>> getPrizes(@Query("uid") long uid,
                                                     @Query("type") int type);

    /**
     * 自己的中奖记录，分页（page 从 1 开始）
     *
     * @param sortType 排序方式，由记录页的标签给出
     */
    @GET("box/drawRecord")
    Single<ServiceResult<List<PrizeInfo>>> getPrizeRecord(@Query("page") int page,
                                                          @Query("pageSize") int pageSize,
                                                          @Query("sortType") String sortType,
                                                          @Query("uid") long uid,
                                                          @Query("type") int type,
                                                          @Query("eggType") int eggType);

    /**
     * 砸蛋规则图片
     */
    @GET("box/rule")
    Single<ServiceResult<ConfigImgUrl>> getRule();

    /**
     * 当前版本是否必须更新（版本号等由公共参数带上）
     */
    @GET("version/forceUpdate")
    Single<ServiceResult<ForceUpdateInfo>> getForceUpdateInfo();
}
