/*
 * Static entry point for the app's HTTP requests, plus the holder of the one shared
 * RequestService. Almost every method forwards its arguments unchanged to a topic class:
 * RoomMicApi, UserApi, ImApi, SeedBeanApi, HomeApi, ConfigApi or RoomApi. The topic classes shown
 * here call back into getServiceInstance() for the service, run the request on io threads and
 * deliver the callback on the main thread. Methods that return a Disposable give the caller a
 * handle to cancel the request; the void ones give none.
 */
package com.evdeza.xchat_core.api;

import com.evdeza.papa.libcommon.callback.ApiCallback;
import com.evdeza.papa.libcommon.net.http.ServiceFactory;
import com.evdeza.xchat_core.bean.response.GetMicsResponse;
import com.evdeza.xchat_core.bean.response.PollingMicsResponse;
import com.evdeza.xchat_core.bean.response.QiNiuTokenResponse;
import com.evdeza.xchat_core.bean.response.RoomBlackResponse;
import com.evdeza.xchat_core.bean.response.RoomCharmResponse;
import com.evdeza.xchat_core.bean.response.result.MicDataResponse;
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

import io.reactivex.disposables.Disposable;

import java.util.List;

public class ApiManage {
    /**
     * Created lazily and shared by all requests. It is volatile so that under double-checked
     * locking a thread that reads a non-null value also sees the fully constructed service.
     */
    private static volatile RequestService mService = null;

    public static RequestService getServiceInstance() {
        // The outer check skips the lock once the service exists. The inner check, under the lock,
        // stops two threads that both read null from each creating a service.
        if (mService == null) {
            // Locks on the RequestService class object, so any other code synchronizing on that
            // class contends with this creation.
            synchronized (RequestService.class) {
                if (mService == null) {
                    // ServiceFactory builds the implementation of the RequestService interface;
                    // the result is kept for the life of the process.
                    mService = ServiceFactory.create(RequestService.class);
                }
            }
        }
        return mService;
    }


    /**
     * Returns RoomMicApi's Disposable so the caller can cancel the charm list request.
     */
    public static Disposable roomCharmList(long uid, long roomUid, ApiCallback<List<RoomCharmResponse>> callback) {

        return RoomMicApi.roomCharmList(uid, roomUid, callback);
    }

    /**
     * 下麦
     *
     * @param roomId
     * @param uid
     * @param micinto
     * @param callback
     */
    public static void downMic(long roomId, long uid, long micinto, ApiCallback<List<GetMicsResponse>> callback) {
        RoomMicApi.downMic(roomId, uid, micinto, callback);
    }

    /**
     * 上麦
     *
     * @param roomId
     * @param uid
     * @param micinto
     * @param callback
     */
    public static void upMic(long roomId, long uid, long micinto, int micPostion, ApiCallback<List<GetMicsResponse>> callback) {
        // Takes the same arguments as downMic plus micPostion, which is forwarded as given.
        RoomMicApi.upMic(roomId, uid, micinto, micPostion, callback);
    }

    /**
     * 获取麦位
     *
     * @param roomId
     * @param uid
     * @param callback
     */
    public static void getMics(long roomId, long uid, ApiCallback<List<GetMicsResponse>> callback) {
        RoomMicApi.getMics(roomId, uid, callback);
    }

    /**
     * 轮询获取麦上信息
     *
     * @param roomId
     * @param callback
     */
    public static void pollingMics(long roomId, ApiCallback<PollingMicsResponse> callback) {
        // Sends one poll per call; nothing here repeats it.
        RoomMicApi.pollingMics(roomId, callback);
    }

    public static void setRoomMic(long roomId, long uid, long micinto, String pwd, ApiCallback<MicDataResponse> callback) {
        // pwd is forwarded as given, with no check for null or empty.
        RoomMicApi.setRoomMic(roomId, uid, micinto, pwd, callback);
    }

    public static void updateRoomNotice(long roomId, long account, long uid, String notice, ApiCallback<String> callback) {
        RoomMicApi.updateRoomNotice(roomId, account, uid, notice, callback);
    }

    /**
     * 批量获取用户信息
     *
     * @param uids
     * @param callback
     */
    public static void getUsersInfo(List<String> uids, ApiCallback<List<UserInfo>> callback) {
        // Passes the uid list straight to UserApi with no check for null or empty.
        UserApi.getUsersInfo(uids, callback);
    }

    /**
     * 用户礼物墙
     *
     * @param targetUserId
     * @param uid
     * @param callback
     * @return
     */
    public static Disposable getuserGiftWall(String targetUserId, String uid, ApiCallback<List<GiftWallInfo>> callback) {
        return UserApi.getuserGiftWall(targetUserId, uid, callback);
    }

    /**
     * 用户打扮墙
     */
    public static Disposable getUserDressUpWall(String targetUserId, String type, int page, boolean isDelui, ApiCallback<List<UserDressUpInfoBean>> callback) {
        // type, page and isDelui go through unchanged; paging starts from whatever page the caller
        // supplies.
        return UserApi.getUserDressUpWall(targetUserId, type, page, isDelui, callback);
    }

    public static Disposable getUserMicHatGift(List<String> uids, ApiCallback<List<MicUserHatGiftBean>> callback) {
        return UserApi.getUserMicHatGift(uids, callback);
    }

    /**
     * 获取IM消息
     * @param text
     */
    public static void getImMsg(List<String> text, ApiCallback<List<String>> callback){
        // ImApi sends the text list through the shared service and calls back on the Android main
        // thread.
        ImApi.getImMsg(text, callback);
    }


    /**
     * 根据商品ID 返回数据
     * @param productId
     */
    public static void findTradingGoods(long productId, ApiCallback<PodInfo> callback) {
        SeedBeanApi.findTradingGoods(productId, callback);
    }

    /**
     * 我的种子
     */
    public static void requestMyBeans(long userId, ApiCallback<List<Lottery>> callback) {
        SeedBeanApi.requestMyBeans(userId,callback);
    }

    /**
     * 种子榜
     */
    public static void requestFortuneList( ApiCallback<List<Fortune>> callback){
        SeedBeanApi.requestFortuneList(callback);
    }

    /**
     * 今日榜
     */
    public static void requestTodayKingList(int page,int roomType, ApiCallback<KingRecord> callback){
        // page and roomType are forwarded as given, with no range check.
        SeedBeanApi.requestTodayKingList(page,roomType,callback);
    }

    //获取种子雨配置
    public static void requestPopConfig(ApiCallback<PopConfig> callback){
        SeedBeanApi.requestPopConfig(callback);
    }

    //获取首页房间配置
    public static void requestRoomIndex(ApiCallback<RoomIndex> callback){
        // The name differs from its target: the index configuration comes from
        // HomeApi.requestHomeList, which calls getRoomIndexConfig on the service.
        HomeApi.requestHomeList(callback);
    }

    public static void requestCategoryRooms(String category, int page, int pageSize, ApiCallback<List<HomeRoom>> callback) {
        // page and pageSize go into HomeApi.requestCategoryList unchanged; no bounds are enforced
        // here.
        HomeApi.requestCategoryList(category, page, pageSize, callback);
    }

    public static void requestOnlineUsers(long roomId, int page, int rows, ApiCallback<List<OnlineChatMember>> callback) {
        // rows acts as the page size alongside page in HomeApi.requestUserOnlineUsers.
        HomeApi.requestUserOnlineUsers(roomId, page, rows, callback);
    }

    /**
     * 获取聊天大厅配置
     **/
    public static void getChatHallConfig(ApiCallback<ChatHallConfig> callback) {
        // ConfigApi runs the request on the io scheduler and delivers the result on the main
        // thread.
        ConfigApi.getChatHallConfig(callback);
    }


    //检查个性签名
    public static void checkCharacter(String account, int page, ApiCallback<CharacterBean> callback) {
        // page lands in ImApi.checkCharacter's amount parameter and from there goes into the
        // service's checkCharacter call.
        ImApi.checkCharacter(account,page,callback);
    }


    //检查用户房间状态
    public static void checkCharacter( ApiCallback<UserHallRoomStatusBean> callback) {
        // Same name as the method above but a different request: with only a callback, Java picks
        // this overload, which ends at the service's chacracterStatus call and yields
        // UserHallRoomStatusBean.
        ImApi.checkCharacter(callback);
    }

    /**
     * 设置当前房间为管理员
     * @param roomUid
     * @param account
     */
    public static void setRoomManager(long roomUid,String account,ApiCallback< String> callback) {
        RoomApi.setRoomManager(roomUid,account, callback);
    }

    public static void removeRoomManager(long operatorUid,String operatorAccount,long roomUid,ApiCallback<String> callback){
        // Unlike setRoomManager, this one takes the operator's uid and account as well as the room
        // uid.
        RoomApi.removeRoomManager(operatorUid,operatorAccount,roomUid, callback);
    }

    public static void micLockAndForbid(long roomId, int posInex, String account, int isLocked, ApiCallback<List<GetMicsResponse>> callback){
        // isLocked is an int rather than a boolean and is passed on as is, together with posInex
        // and account.
        RoomMicApi.micLockAndForbid(roomId,posInex,account,isLocked,callback);
    }

    /**
     * This and the PK methods below return RoomApi's Disposable so the caller can cancel the
     * request.
     */
    public static Disposable requestPkRoomTop(long uid, ApiCallback<FindPkRankingListBean> callback) {
        return RoomApi.requestPkRoomTop(uid, callback);
    }

    public static Disposable findPkSwitch(long roomId, ApiCallback<FindPkSwitchBean> callback) {
        return RoomApi.findPkSwitch(roomId, callback);

    }

    public static Disposable roomOwnerPkSubscribe(String roomLeaderId, String roomPkSwitchId, ApiCallback<String> callback) {
        return RoomApi.roomOwnerPkSubscribe(roomLeaderId, roomPkSwitchId, callback);
    }

    public static Disposable roomOwnerCancelOrder(ApiCallback<String> callback) {
        // The callback is the only argument, so no room or user is chosen at this level.
        return RoomApi.roomOwnerCancelOrder(callback);
    }

    public static Disposable roomOwnerSetPkSwitch(ApiCallback<String> callback) {
        // Takes no identifiers either; only the callback is passed on.
        return RoomApi.roomOwnerSetPkSwitch(callback);
    }

    public static Disposable requestRoomInfo(long uid, ApiCallback<RoomInfo> callback) {
        return RoomApi.requestRoomInfo(uid, callback);
    }

    /**
     * 无限PK开关
     * @param opType
     * @param callback
     * @return
     */
    public static Disposable roomOwnerInfinitePkSwitchPk(String opType, ApiCallback<String> callback) {
        // opType is forwarded as an unchanged string.
        return RoomApi.roomOwnerInfinitePkSwitchPk(opType, callback);
    }

    /**
     * 加入黑名单
     * @param uid
     * @param targetUid
     * @param callback
     */
    public static void roomAddBlack(long uid, long targetUid, ApiCallback<String> callback){
        RoomApi.roomAddBlack(uid, targetUid, callback);
    }

    public static void getQiNiuToken(ApiCallback<QiNiuTokenResponse> callback){
        // Goes through ConfigApi, so the token arrives on the main thread.
        ConfigApi.getQiNiuToken(callback);
    }

    public static void getRoomBlackList(long uid, int page, int pageSize, ApiCallback<RoomBlackResponse> callback){
        // page and pageSize pass through to RoomApi without validation.
        RoomApi.getRoomBlackList(uid, page, pageSize, callback);
    }

    /**
     * 解除黑名单
     * @param uid
     * @param targetUid
     * @param callback
     */
    public static void roomRemoveBlack(long uid, long targetUid, ApiCallback<String> callback){
        // Takes the same arguments as roomAddBlack and reverses it through RoomApi.
        RoomApi.roomRemoveBlack(uid, targetUid, callback);
    }

    /**
     * 房间发言
     * @param roomId
     * @param account
     * @param content
     * @param callback
     * @return
     */
    public static Disposable sendRoomTextMsg(long roomId, long account, String content, ApiCallback<String> callback){
        return RoomApi.sendRoomTextMsg(roomId, account, content, callback);
    }

    /**
     * 获取当前房间管理员列表
     *
     * @param uid
     */
    public static void getRoomManagerList(long uid, ApiCallback<List<UserInfo>> callback){
        RoomApi.getRoomManagerList(uid, callback);
    }

    public static void getStarBoxConfigV2(ApiCallback<StarBoxConfigBean> callback){
        // Goes through ConfigApi, so the result is delivered on the main thread.
        ConfigApi.getStarBoxConfigV2(callback);
    }

    public static void getYouthModelConfig(ApiCallback<YouthModelBean> callback) {
        ConfigApi.getYouthModelConfig(callback);
    }

    public static void youthModelSwitch(String account, String code, ApiCallback<String> callback) {
        // account and code reach the service's youthModelSwitch call unchanged through ConfigApi.
        ConfigApi.youthModelSwitch(account, code, callback);
    }
}
