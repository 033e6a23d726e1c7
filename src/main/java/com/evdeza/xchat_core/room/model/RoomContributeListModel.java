/*
 * Fetches the contribution ranking for the room currently held by AvRoomDataManager through a
 * Retrofit Api created per instance. The model is shared as a lazily created singleton returned by
 * get().
 */
package com.evdeza.xchat_core.room.model;

import com.evdeza.papa.libcommon.net.http.ServiceFactory;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.BaseMvpModel;
import com.evdeza.xchat_core.room.bean.RoomContributeDataInfo;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public class RoomContributeListModel extends BaseMvpModel {

    private Api api = ServiceFactory.create(Api.class);

    public Single<ServiceResult<RoomContributeDataInfo>> getRankingSummary() {
        // The room uid is read at call time, so a current room must already be set; it is sent as
        // a decimal string, so 1234 becomes "1234".
        long roomUid = AvRoomDataManager.get().mCurrentRoomInfo.getUid();
        return api.getRankingSummary(String.valueOf(roomUid))
                .compose(new Transformer());
    }

    //获取房间贡献榜
    public Single<ServiceResult<RoomContributeDataInfo>> getSingleRoomRanking(int page, String type) {
        long roomUid = AvRoomDataManager.get().mCurrentRoomInfo.getUid();
        // Page size is fixed at 10 per request, and this Single is returned as the service gives
        // it, without the Transformer applied in getRankingSummary.
        return api.getSingleRoomContributeRanking(String.valueOf(roomUid), page, 10, type);
    }


    /**
     * Both paths start with a slash, so Retrofit resolves them from the host root rather than
     * below any path in the base URL.
     */
    interface Api {
        /**
         * 获取排行榜数据
         */
        @GET("/room/rankings/summary")
        Single<ServiceResult<RoomContributeDataInfo>> getRankingSummary(
                @Query("roomUid") String roomUid
        );

        @GET("/room/rankings")
        Single<ServiceResult<RoomContributeDataInfo>> getSingleRoomContributeRanking(
                @Query("roomUid") String roomUid,
                @Query("page") int page,
                @Query("pageSize") int pageSize,
                @Query("type") String type);
    }



    public static RoomContributeListModel get() {
        // The holder class is loaded only on the first call, so the instance is created once,
        // lazily, and JVM class initialisation makes that thread-safe.
        return RoomContributeListModelHolder.instance;
    }

    private static class RoomContributeListModelHolder {
        public static RoomContributeListModel instance = new RoomContributeListModel();
    }
}
