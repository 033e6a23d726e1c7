package com.evdeza.xchat_core.room.model;

import com.evdeza.papa.libcommon.net.service.ServiceFactory;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.BaseMvpModel;
import com.evdeza.xchat_core.room.bean.RoomContributeDataInfo;

import io.reactivex.y;

import retrofit2.a.f;
import retrofit2.a.t;

/**
 * Singleton model for the room contribution rankings; every request targets the room currently
 * held by AvRoomDataManager.
 */
public class RoomContributeListModel extends BaseMvpModel {

    private Api api = ServiceFactory.create(Api.class);

    public y<ServiceResult<RoomContributeDataInfo>> getRankingSummary() {
        // mCurrentRoomInfo is dereferenced directly, so calling this outside a room throws
        // NullPointerException.
        long roomUid = AvRoomDataManager.get().mCurrentRoomInfo.getUid();
        return api.getRankingSummary(String.valueOf(roomUid))
                .a(new Transformer());
    }

    //获取房间贡献榜
    public y<ServiceResult<RoomContributeDataInfo>> getSingleRoomRanking(int page, String type) {
        long roomUid = AvRoomDataManager.get().mCurrentRoomInfo.getUid();
        // Page size is fixed at 10, so callers choose only the page and the ranking type. Unlike
        // getRankingSummary, no Transformer is applied to this result.
        return api.getSingleRoomContributeRanking(String.valueOf(roomUid), page, 10, type);
    }


    interface Api {
        /**
         * 获取排行榜数据
         */
        @f(a = "/room/rankings/summary")
        y<ServiceResult<RoomContributeDataInfo>> getRankingSummary(
                @t(a = "roomUid") String roomUid
        );

        @f(a = "/room/rankings")
        y<ServiceResult<RoomContributeDataInfo>> getSingleRoomContributeRanking(
                @t(a = "roomUid") String roomUid,
                @t(a = "page") int page,
                @t(a = "pageSize") int pageSize,
                @t(a = "type") String type);
    }



    /**
     * The holder class is initialised on the first get(), so the instance is created lazily and
     * only once, as the JVM's class initialisation guarantees.
     */
    public static RoomContributeListModel get() {
        return RoomContributeListModelHolder.instance;
    }

    private static class RoomContributeListModelHolder {
        public static RoomContributeListModel instance = new RoomContributeListModel();
    }
}
