/*
 * Declares the HTTP endpoints of the chat backend as a Retrofit service interface. Each method
 * maps one server path and its query or form parameters to a reactive stream that emits the
 * response body as the declared type. userRoomIn and getRoomInfo return a Single; all the others
 * return an Observable of ServiceResult wrapping the payload. RoomApi, RoomMicApi, SeedBeanApi and
 * UserApi call these methods on the object from ApiManage.getServiceInstance(), add thread
 * scheduling and pass the stream on with a callback. No state is kept here, and Retrofit sends
 * nothing until the returned stream is subscribed.
 */
package com.evdeza.xchat_core.api;

import com.evdeza.xchat_core.bean.response.GetMicsResponse;
import com.evdeza.xchat_core.bean.response.PollingMicsResponse;
import com.evdeza.xchat_core.bean.response.QiNiuTokenResponse;
import com.evdeza.xchat_core.bean.response.RoomBlackResponse;
import com.evdeza.xchat_core.bean.response.RoomCharmResponse;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.bean.response.result.MicDataResponse;
import com.evdeza.xchat_core.bean.response.result.RoomResult;
import com.evdeza.xchat_core.bean.setting.YouthModelBean;
import com.evdeza.xchat_core.car.UserDressUpInfoBean;
import com.evdeza.xchat_core.hall.bean.CharacterBean;
import com.evdeza.xchat_core.hall.bean.ChatHallConfig;
import com.evdeza.xchat_core.hall.bean.UserHallRoomStatusBean;
import com.evdeza.xchat_core.home.bean.HomeRoom;
import com.evdeza.xchat_core.home.bean.RoomIndex;
import com.evdeza.xchat_core.market.bean.PodInfo;
import com.evdeza.xchat_core.room.bean.FindPkRankingListBean;
import com.evdeza.xchat_core.room.bean.FindPkSwitchBean;
import com.evdeza.xchat_core.room.bean.Fortune;
import com.evdeza.xchat_core.room.bean.KingRecord;
import com.evdeza.xchat_core.room.bean.Lottery;
import com.evdeza.xchat_core.room.bean.OnlineChatMember;
import com.evdeza.xchat_core.room.bean.PopConfig;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.room.bean.StarBoxConfigBean;
import com.evdeza.xchat_core.user.bean.GiftWallInfo;
import com.evdeza.xchat_core.user.bean.MicUserHatGiftBean;
import com.evdeza.xchat_core.user.bean.UserInfo;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit resolves paths that begin with a slash, such as /userroom/in or /room/findPkData, from
 * the root of the base URL's host and drops any path the base URL carries. It appends paths
 * without one, such as room/get, to the base URL's path. So room/get and /room/get reach the same
 * endpoint only when the base URL has no path of its own.
 */
public interface RequestService {

    /**
     * This is a form-encoded POST. Retrofit writes one eventId[] field per list element, in list
     * order, so three ids give three eventId[] entries in the body. The brackets are part of the
     * literal key name.
     */
    @FormUrlEncoded
    @POST("event/msg")
    Observable<ServiceResult<List<String>>> getImMsg(@Field("eventId[]") List<String> eventIds);

    /**
     * Uses the same repeated-field encoding as getImMsg, here under uids[] with one entry per id
     * string, and the payload is typed as a list of UserInfo.
     */
    @FormUrlEncoded
    @POST("user/getUsers")
    Observable<ServiceResult<List<UserInfo>>> getUsersInfo(@Field("uids[]") List<String> idList);

    /**
     * 用户进入房间
     */
    @POST("/userroom/in")
    Single<ServiceResult> userRoomIn(@Query("uid") String uid, @Query("roomUid") String roomUid);

    /**
     * 根据uid获取房间信息
     */
    @GET("/room/get")
    Single<RoomResult> getRoomInfo(@Query("uid") String uid);

    /**
     * 获取房间首页配置数据
     */
    @GET("/home/getConfig")
    Observable<ServiceResult<RoomIndex>> getRoomIndexConfig();

    /**
     * 根据分类获取房间列表
     */
    @GET("home/getLabelRoom")
    Observable<ServiceResult<List<HomeRoom>>> getCategoryRooms(@Query("labelId") String label, @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * 下麦
     */
    @POST("room/downMic")
    Observable<ServiceResult<List<GetMicsResponse>>> downMic(@Query("roomUid") long roomUid, @Query("uid") long yUid, @Query("targetUid") long micUserUid);

    //     上麦
    @POST("room/upMic")
    Observable<ServiceResult<List<GetMicsResponse>>> upMic(@Query("roomUid") long roomUid, @Query("uid") long yUid, @Query("targetUid") long micUserUid, @Query("index") int index);

    //  获取麦位列表
    @POST("room/getMics")
    Observable<ServiceResult<List<GetMicsResponse>>> getMics(@Query("roomUid") long roomUId, @Query("uid") long uid);

    /**
     * Takes no parameters, and the token payload arrives wrapped in ServiceResult. Nothing here
     * caches it, so each subscription issues a fresh GET.
     */
    @GET("api/qiniu/token")
    Observable<ServiceResult<QiNiuTokenResponse>> getQiNiuToken();

    /**
     *    userIds	用户uid数组
     */
    @FormUrlEncoded
    @POST("gift/seal/unexpire")
    Observable<ServiceResult<List<MicUserHatGiftBean>>> getUserMicHatGift(@Field("userIds[]") List<String> idList);

    /**获取当前房间在线用户
     *  RoomUid	房间uid
     *  pageSize	分页大小
     *  page	页码
     */
    @POST("room/getOnlineUsers")
    Observable<ServiceResult<List<OnlineChatMember>>> getOnlineUsers(@Query("roomUid") long yRoomUid, @Query("page") int Page, @Query("pageSize") int pageSize);


    /**getStarBoxConfig 获取宝箱配置 V2 新
     * 无参
     */
    @GET("starbox/config/v2")
    Observable<ServiceResult<StarBoxConfigBean>> getStarBoxConfigV2();

    /**
     * Both arguments are strings sent as query parameters. The value passed as yUid goes out under
     * the key uid, and orderType goes out as orderType. UserApi.getuserGiftWall wraps this call.
     */
    @GET("giftwall/get")
    Observable<ServiceResult<List<GiftWallInfo>>> getUserGiftWall(@Query("uid") String yUid, @Query("orderType") String orderType);
    /**
     *房间-用户角色
     */

    @POST("hall/chacracterStatus")
    Observable<ServiceResult<UserHallRoomStatusBean>> chacracterStatus();

    /**
     *
     * checkCharacter
     * 获取用户角色/type头衔
     */
    @POST("hall/checkCharacter")
    Observable<ServiceResult<CharacterBean>> checkCharacter(@Query("checkWords") String checkWords, @Query("wordsType") int wordsType);

    /**
     * 获取大厅配置
     */
    @GET("hall/conf/find")
    Observable<ServiceResult<ChatHallConfig>> getChatHallConfig();

    /**
     * The four arguments become the query parameters uid, user, classify and expire. Retrofit
     * writes the int in decimal and the boolean as true or false, so ("12", "34", 1, false) gives
     * ?uid=12&user=34&classify=1&expire=false.
     */
    @GET("ornaments/my")
    Observable<ServiceResult<List<UserDressUpInfoBean>>> getUserDressUpWall(@Query("uid") String yUid, @Query("user") String loginYuid, @Query("classify") int classify, @Query("expire") boolean expire);

    /**
     * This is a GET with the numeric uid as the only query key. The five declarations from here
     * through requestPopConfig share the game/hat prefix, and SeedBeanApi wraps all of them.
     */
    @GET("game/hat/findTradingGoods")
    Observable<ServiceResult<PodInfo>> findTradingGoods(@Query("uid") long yUid);
    // 获取中奖记录
    @POST("game/hat/findWinRecord")
    Observable<ServiceResult<List<Lottery>>> requestMyBeans(@Query("uid") long uid);

    /**
     * This is a parameterless GET for the fortune list. In requestTodayKingList below, the first
     * argument is named type but is sent under the page query key.
     */
    @GET("game/hat/findFortune")
    Observable<ServiceResult<List<Fortune>>> requestFortuneList();
    // 获取今日帝王榜
    @GET("game/hat/todayKing")
    Observable<ServiceResult<KingRecord>> requestTodayKingList(@Query("page") int type, @Query("pageSize") int pageSize);

    /**
     * This is a parameterless GET for the pop configuration. The room, teenager-mode and PK
     * declarations after it mix rooted and relative paths, which resolve as described on the
     * interface.
     */
    @GET("game/hat/giftPop")
    Observable<ServiceResult<PopConfig>> requestPopConfig();

    //获取房间信息
    @GET("room/get")
    Observable<ServiceResult<RoomInfo>> requestRoomInfo(@Query("uid") long uid);
    //获取青少年模式设置
    @GET("api/v1/teenagers/switch/conf")
    Observable<ServiceResult<YouthModelBean>> getYouthModelConfig();
    //获取 pk 数据
    @GET("/room/findPkData")
    Observable<ServiceResult<FindPkRankingListBean>> requestRoomTopThree(@Query("roomUid") long roomUId);
    //获取 pk 开关
    @GET("/room/findPkSwitch")
    Observable<ServiceResult<FindPkSwitchBean>> findPkSwitch(@Query("roomUid") long roomUId);
    //房主预约PK
    @POST("/room/roomOwnerPkSubscribe")
    Observable<ServiceResult<String>> roomOwnerPkSubscribe(@Query("num") String num,@Query("start") String start);
    //房主取消预约
    @GET("/room/roomOwnerCancelOrder")
    Observable<ServiceResult<String>> roomOwnerCancelOrder();
    //房主立即PK
    @GET("/room/roomOwnerSetPkSwitch")
    Observable<ServiceResult<String>> roomOwnerSetPkSwitch();
    //房主取消连续PK
    @POST("room/roomOwnerInfinitePkSwitchPk")
    Observable<ServiceResult<String>> roomOwnerInfinitePkSwitchPk(@Query("num") String num);
    /**
     *setMicInfo
     * 'Lock'(锁麦) 'Forbid'(禁麦)
     */
    @POST("room/setMicInfo")
    Observable<ServiceResult<List<GetMicsResponse>>> micLockAndForbid(@Query("roomUid") long micUserUid,@Query("index") int index, @Query("type") String type, @Query("value") int value);
    /**
     *pollingMics
     * 获取个人麦位相关信息
     */
    @POST("room/polling")
    Observable<ServiceResult<PollingMicsResponse>> pollingMics(@Query("roomUid") long roomUid);

    @POST("api/v1/teenagers/switch")
    Observable<ServiceResult<String>> youthModelSwitch(@Query("password") String  password,@Query("newPassword") String newPassword);

    /**获取房间管理列表
     */
    @GET("room/manager/list")
    Observable<ServiceResult<List<UserInfo>>> getRoomManagerList(@Query("roomUid") long yRoomUid);

    /**
     * 移除房间管理员
     */
    @POST("room/delManager")
    Observable<ServiceResult<String>> removeRoomManager(@Query("roomUid") long yRoomUid, @Query("target") String target, @Query("uid") long Uid);

    /**
     * 设置房间管理员
     * RoomUid	房间uid
     * target	目标用户
     */
    @POST("room/setManager")
    Observable<ServiceResult<String>> setRoomManager(@Query("roomUid") long yRoomUid, @Query("target") String target);

    /**
     * RoomUid	房间uid
     * targetUid	麦位用户uid
     */
    @POST("room/setRoomMic")
    Observable<ServiceResult<MicDataResponse>> setRoomMic(@Query("roomUid") long roomUid, @Query("uid") long admin, @Query("targetUid") long mServerUid, @Query("type") String type);
    /**
     * RoomId	房间id
     * Notice	房间公告
     * Uid	用户UID
     */
    @POST("room/updateRoomNotice")
    Observable<ServiceResult<String>> updateRoomNotice(@Query("roomId") long roomId, @Query("roomUid") long roomUid, @Query("uid") long uid, @Query("homeowner") String notice);

    /**
     * RoomUid	房间uid
     * Page 分页索引
     * PageSize	分页大小
     */
    @GET("api/roomblack/page")
    Observable<ServiceResult<RoomBlackResponse>> getRoomBlackList(@Query("roomUid") long roomUid, @Query("page") int page, @Query("pageSize") int pageSize);
    /**
     * roomAddBlack
     *RoomUid	房间uid
     * Uid	用户UID
     */
    @POST("api/roomblack/add")
    Observable<ServiceResult<String>> roomAddBlack(@Query("roomUid") long roomUid, @Query("uid") long uid);
    /**
     * roomRemoveBlack
     * RoomUid	房间uid
     * Uid	用户UID
     */
    @POST("api/roomblack/delete")
    Observable<ServiceResult<String>> roomRemoveBlack(@Query("roomUid") long roomUid, @Query("uid") long uid);

    /**
     * 查询房间内个人魅力值
     * RoomUid	房间uid
     * uid 用户id
     */
    @GET("room/charmList")
    Observable<ServiceResult<List<RoomCharmResponse>>> roomCharmList(@Query("roomUid") long roomUid, @Query("uid") long targetUid);

    /**
     *  sendRoomTextMsg 发送屏聊
     *  roomUid
     *  uid
     *  content
     */
    @POST("room/sendRoomTextMsg")
    Observable<ServiceResult<String>> sendRoomTextMsg(@Query("roomUid") long yRoomUid, @Query("uid") long uid, @Query("content") String content);
}
