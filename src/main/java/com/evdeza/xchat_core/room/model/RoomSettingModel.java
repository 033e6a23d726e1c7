package com.evdeza.xchat_core.room.model;

import com.evdeza.papa.libcommon.callback.ApiCallback;
import com.evdeza.papa.libcommon.net.service.ServiceFactory;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.home.bean.TabInfo;
import com.evdeza.xchat_core.manager.BaseMvpModel;
import com.evdeza.xchat_core.room.bean.CharmValueBean;
import com.evdeza.xchat_core.room.bean.RoomInfo;

import io.reactivex.android.b.a;
import io.reactivex.r;
import io.reactivex.y;

import java.util.List;

import retrofit2.a.c;
import retrofit2.a.e;
import retrofit2.a.f;
import retrofit2.a.o;
import retrofit2.a.t;

/**
 * <p> 房间修改模型 </p>
 * Use case：提供修改房间信息的接口
 */
public class RoomSettingModel extends BaseMvpModel {

    private final RoomSettingService mRoomSettingService = ServiceFactory.create(RoomSettingService.class);

    /**
     * 获取房间所有标签下的分类
     *
     * @return 房间所有分类
     */
    public y<List<TabInfo>> requestTagAll(String ticket) {
        // The chain drops the ServiceResult wrapper, so callers receive only the list. The common
        // exception step runs before getSingleFunction.
        return mRoomSettingService.requestTagAll(ticket)
                .b(io.reactivex.e.a.b())
                .c(io.reactivex.e.a.b())
                .c(getSingleCommonExceptionFunction())
                .a(getSingleFunction())
                .a(a.a());
    }

    /**
     * 更新房间信息
     *
     * @return RoomInfo
     */
    public y<RoomInfo> updateRoomInfo(String title, String roomDesc, String roomPwd, String roomTag, int type,
                                      long uid, String ticker, boolean hasAnimationEffect, int audioQuality) {
        // type is sent as the form field tagId, and ticker as ticket.
        return mRoomSettingService.updateRoomInfo(title, roomDesc, roomPwd, roomTag, type, uid, ticker, hasAnimationEffect,audioQuality)
                .b(io.reactivex.e.a.b())
                .c(io.reactivex.e.a.b())
                //通用异常预处理
                .c(getSingleCommonExceptionFunction())
                .a(getSingleFunction())
                .a(a.a());
    }

    /**
     * 更新房间信息
     *
     * @return RoomInfo
     */
    public y<RoomInfo> updateByAdmin(long roomUid, String title, String roomDesc, String roomPwd, String roomTag, int type,
                                     long uid, String ticker, boolean hasAnimationEffect, int audioQuality) {
        // Same fields as updateRoomInfo, plus roomUid naming the room being edited. The two calls
        // must stay in step with their service declarations.
        return mRoomSettingService.updateByAdmin(roomUid, title, roomDesc, roomPwd, roomTag, type, uid, ticker, hasAnimationEffect,audioQuality)
                .b(io.reactivex.e.a.b())
                .c(io.reactivex.e.a.b())
                //通用异常预处理
                .c(getSingleCommonExceptionFunction())
                .a(getSingleFunction())
                .a(a.a());
    }

    /**
     * 请求房间信息
     */
    public void requestRoomInfoFromService(String uid, ApiCallback<RoomInfo> apiCallback) {
        // Unlike the methods above, the ServiceResult is not unwrapped here. execute delivers the
        // outcome to apiCallback, and nothing is returned.
        r<ServiceResult<RoomInfo>> roomInfoRequest = mRoomSettingService.requestRoomInfoFromService(uid)
            .b(io.reactivex.e.a.b())
            .c(io.reactivex.e.a.b())
            .a(a.a());

        execute(roomInfoRequest, apiCallback);
    }

    /**
     * 获取用户魅力值
     */
    public void requestCharmInfo(long uid, long userId, ApiCallback<CharmValueBean> apiCallback) {
        r<ServiceResult<CharmValueBean>> charmRequest = mRoomSettingService.requestCharmInfo(uid, userId)
            .b(io.reactivex.e.a.b())
            .c(io.reactivex.e.a.b())
            .a(a.a());

        execute(charmRequest, apiCallback);
    }

    /**
     * 修改房间封面
     */
    public y<ServiceResult<String>> updateRoomCover(long uid, String coverUrl) {
        // No common exception or unwrapping step is applied, so callers must inspect the
        // ServiceResult themselves.
        return mRoomSettingService.updateRoomCover(uid, coverUrl)
                .b(io.reactivex.e.a.b())
                .c(io.reactivex.e.a.b())
                .a(a.a());
    }

    public interface RoomSettingService {

        @e
        @o(a = "room/tag/all")
        y<ServiceResult<List<TabInfo>>> requestTagAll(@c(a = "ticket") String ticket);

        /**
         * Wire field names come from the annotation strings, not the Java parameter names, so
         * renaming a parameter does not change the request.
         */
        @e
        @o(a = "room/update")
        y<ServiceResult<RoomInfo>> updateRoomInfo(@c(a = "title") String title,
                                                  @c(a = "roomDesc") String roomDesc,
                                                  @c(a = "roomPwd") String roomPwd,
                                                  @c(a = "roomTag") String roomTag,
                                                  @c(a = "tagId") int type,
                                                  @c(a = "uid") long uid,
                                                  @c(a = "ticket") String ticker,
                                                  @c(a = "hasAnimationEffect") boolean hasAnimationEffect,
                                                  @c(a = "audioQuality") int audioQuality);

        @e
        @o(a = "room/updateByAdmin")
        y<ServiceResult<RoomInfo>> updateByAdmin(@c(a = "roomUid") long roomUid,
                                                 @c(a = "title") String title,
                                                 @c(a = "roomDesc") String roomDesc,
                                                 @c(a = "roomPwd") String roomPwd,
                                                 @c(a = "roomTag") String roomTag,
                                                 @c(a = "tagId") int type,
                                                 @c(a = "uid") long uid,
                                                 @c(a = "ticket") String ticker,
                                                 @c(a = "hasAnimationEffect") boolean hasAnimationEffect,
                                                 @c(a = "audioQuality") int audioQuality);

        @f(a = "room/get")
        r<ServiceResult<RoomInfo>> requestRoomInfoFromService(@t(a = "uid") String uid);

        @f(a = "room/charm")
        r<ServiceResult<CharmValueBean>> requestCharmInfo(@t(a = "roomUid") long uid, @t(a = "uid") long userId);

        @o(a = "room/update/coverUrl")
        y<ServiceResult<String>> updateRoomCover(@t(a = "roomUid") long uid, @t(a = "coverUrl") String coverUrl);
    }
}
