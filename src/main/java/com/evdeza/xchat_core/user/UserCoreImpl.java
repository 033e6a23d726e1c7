/*
 * Loads, searches, caches and updates user profiles through a Retrofit API built by RxNet, and
 * reports every asynchronous outcome to IUserClient listeners by passing callback method names as
 * strings to notifyClients. Each request subscribes on the io scheduler and observes on the
 * Android main thread, so cache writes, field updates and notifications all run on the main
 * thread. Successful fetches are stored in the UserInfoCacheManager singleton, which the
 * synchronous getters read; on a cache miss they start a request whose result arrives later as a
 * notification. The constructor registers the instance with CoreManager2 so that the IAuthClient
 * login event reaches onLogin, which loads the logged-in profile into currentUserInfo; profile and
 * photo updates refresh that field as well.
 */
package com.evdeza.xchat_core.user;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.evdeza.papa.libcommon.net.rxnet.RxNet;
import com.evdeza.xchat_core.OldHttpObserver;
import com.evdeza.xchat_core.auth.AccountInfo;
import com.evdeza.xchat_core.auth.IAuthClient;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.response.RequestError;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.bean.response.result.GiftWallListResult;
import com.evdeza.xchat_core.bean.response.result.UserListResult;
import com.evdeza.xchat_core.bean.response.result.UserResult;
import com.evdeza.xchat_core.manager.UserInfoCacheManager;
import com.evdeza.xchat_core.noble.NobleUtil;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.BaseCore;
import com.evdeza.xchat_framework.coremanager.CoreEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.util.StringUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Pattern;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Public methods that return void are fire-and-forget: callers learn the result only through the
 * IUserClient callbacks named in each branch. The getUserInfo and getConfigInfo variants instead
 * return a Single that does nothing until subscribed.
 */
public class UserCoreImpl extends BaseCore implements IUserCore {

    private static final String TAG = "UserCoreImpl";
    /**
     * The type value that sends the typed batch lookup's results to the ...Attention callbacks;
     * any other type value sends them to the ...Home callbacks.
     */
    public static final int TYPE_ATTENTION = 2;

    /**
     * Retrofit endpoint declarations. Every numeric parameter is declared as a String, so callers
     * convert uids, page numbers and order types with String.valueOf before calling.
     */
    private interface Api {

        @GET("/user/get")
        Single<UserResult> requestUserInfo(@Query("uid") String uid);

        /**
         * The uids query takes a comma-joined list. requestUserInfoMapByUidList builds it from at
         * most 50 ids per call.
         */
        @GET("/user/list")
        Single<UserListResult> getUserInfoListUrl(@Query("uids") String uid);

        @GET("/search/user")
        Single<UserResult> searchUserInfo(@Query("key") String key,
                                          @Query("pageSize") String pageSize,
                                          @Query("pageNo") String pageNo);

        @GET("/ornaments/pic/new")
        Single<ServiceResult<String>> getConfigInfo();

        @FormUrlEncoded
        @POST("user/update")
        Single<UserResult> updateUserInfo(@Field("ticket") String ticket,
                                          @Field("uid") String uid,
                                          @Field("birth") String birth,
                                          @Field("nick") String nick,
                                          @Field("avatar") String avatar,
                                          @Field("gender") String gender,
                                          @Field("shareChannel") String shareChannel,
                                          @Field("shareUid") String shareUid,
                                          @Field("roomUid") String roomUid,
                                          @Field("signture") String signture,
                                          @Field("userVoice") String userVoice,
                                          @Field("voiceDura") String voiceDura,
                                          @Field("region") String region,
                                          @Field("userDesc") String userDesc);

        /**
         * Both photo calls are POSTs, but their parameters travel as URL query parameters, not as
         * a form body.
         */
        @POST("/photo/upload")
        Single<ServiceResult> addPhoto(@Query("ticket") String ticket,
                                       @Query("photoStr") String photoStr,
                                       @Query("uid") String uid);

        @POST("/photo/delPhoto")
        Single<ServiceResult> deletePhoto(@Query("ticket") String ticket,
                                          @Query("uid") String uid,
                                          @Query("pid") String pid);

        @GET("/giftwall/get")
        Single<GiftWallListResult> giftWall(@Query("uid") String targetUid,
                                            @Query("orderType") String orderTyoe);
    }

    /**
     * Created once in the constructor and used by the callback-style methods. The Single-returning
     * getters build their own proxy with RxNet.create on each call.
     */
    private final Api api;

    /**
     * The last profile accepted for the logged-in user. updateCurrentUserInfo sets it only when
     * nick and avatar are both present, and the two update methods set it on success. Its
     * completeness decides whether a failed refresh is reported.
     */
    private UserInfo currentUserInfo;

    public UserCoreImpl() {
        api = RxNet.create(Api.class);
        CoreManager2.addClient(this);
    }

    /**
     * Skips a non-positive uid or a null profile. putUserInfo receives only the object, so the uid
     * argument acts only as a filter.
     */
    private void saveCache(long uid, UserInfo userInfo) {
        if (uid <= 0 || userInfo == null) {
            return;
        }
        UserInfoCacheManager.getInstance().putUserInfo(userInfo);
    }

    /**
     * 登陆成功后请求本地userInfo
     */
    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLogin(AccountInfo loginInfo) {
        // Every successful login starts a fresh load of that account's profile.
        updateCurrentUserInfo(loginInfo.getUid());
    }

    /**
     * Fetches the given user's profile and treats it as the current user's. An incomplete profile
     * (empty nick or avatar) raises onNeedCompleteInfo and returns without caching it or replacing
     * currentUserInfo. A complete one is cached, stored and announced through
     * onCurrentUserInfoUpdate.
     */
    private void updateCurrentUserInfo(final long uid) {
        api.requestUserInfo(String.valueOf(uid))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<UserResult>() {
                    @Override
                    public void onSuccess(UserResult response) {
                        if (response.isSuccess()) {
                            UserInfo userInfo = response.getData();
                            // This check is what sends a new account to the profile-completion
                            // flow instead of the normal update path.
                            if (StringUtils.isEmpty(userInfo.getNick()) || StringUtils.isEmpty(userInfo.getAvatar())) {
                                notifyClients(IUserClient.class,
                                        "onNeedCompleteInfo");
                                return;
                            }
                            saveCache(uid, response.getData());
                            currentUserInfo = response.getData();
                            notifyClients(IUserClient.class,
                                    "onCurrentUserInfoUpdate", response.getData());
                        } else {
                            // A server-side failure is reported only when no complete profile is
                            // held yet. If a usable profile already exists, a failed refresh stays
                            // silent and the old data remains in place.
                            if (currentUserInfo == null || StringUtils.isEmpty(currentUserInfo.getNick()) ||
                                    StringUtils.isEmpty(currentUserInfo.getAvatar())) {
                                notifyClients(IUserClient.class,
                                        "onCurrentUserInfoUpdateFail",
                                        response.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFail(RequestError error) {
                        // Network failures follow the same rule: they are reported only while the
                        // current profile is missing or incomplete.
                        if (currentUserInfo == null || StringUtils.isEmpty(currentUserInfo.getNick()) ||
                                StringUtils.isEmpty(currentUserInfo.getAvatar())) {
                            notifyClients(IUserClient.class,
                                    "onCurrentUserInfoUpdateFail", error.getErrorStr());
                        }
                    }
                });
    }

    /**
     * 搜索用户
     */
    @Override
    public void searchUserInfo(String key, int pageSize, int pageNo) {
        // Page size and page number are sent as strings. A null response produces no callback at
        // all, while a server error or network failure produces onSearchUserInfoFail.
        api.searchUserInfo(key, String.valueOf(pageSize), String.valueOf(pageNo))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<UserResult>() {
                    @Override
                    public void onSuccess(UserResult response) {
                        if (response != null) {
                            if (response.isSuccess()) {
                                notifyClients(IUserClient.class,
                                        "onSearchUserInfo", response.getData());
                            } else {
                                notifyClients(IUserClient.class,
                                        "onSearchUserInfoFail", response.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFail(RequestError error) {
                        notifyClients(IUserClient.class,
                                "onSearchUserInfoFail", error.getErrorStr());
                    }
                });
    }

    /**
     * 请求用户信息
     *
     * @param uid 用户id
     */
    @Override
    public void requestUserInfo(final long uid) {
        // A zero or negative uid is dropped before any request is made, and no callback fires.
        if (uid <= 0) {
            return;
        }
        api.requestUserInfo(String.valueOf(uid))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<UserResult>() {
                    @Override
                    public void onSuccess(UserResult response) {
                        if (response != null) {
                            if (response.isSuccess()) {
                                // The profile goes through NobleUtil.setCompletedNobleInfo first,
                                // and the value it returns is the one cached and sent to
                                // listeners.
                                UserInfo userInfo = NobleUtil.setCompletedNobleInfo(response.getData());
                                saveCache(uid, userInfo);
                                notifyClients(IUserClient.class,
                                        "onRequestUserInfo", userInfo);
                            } else {
                                notifyClients(IUserClient.class,
                                        "onRequestUserInfoError", response.getMessage());
                            }
                        } else {
                            notifyClients(IUserClient.class,
                                    "onRequestUserInfoError", response.getMessage());
                        }
                    }

                    @Override
                    public void onFail(RequestError error) {
                        notifyClients(IUserClient.class,
                                "onRequestUserInfoError", error.getErrorStr());
                    }
                });
    }

    @Override
    public Single<UserInfo> getUserInfo(final long uid, boolean isBustCache) {
        // Reactive lookup. A non-positive uid fails the Single at once. Otherwise the cache
        // answers unless isBustCache is true, and the network is used only on a miss or when the
        // cache is bypassed.
        if (uid <= 0) {
            return Single.error(new Exception("uid不合法"));
        }
        if (!isBustCache) {
            // The cache is checked for the key first and then read by the same string uid, so a
            // hit returns without any network call.
            if (UserInfoCacheManager.getInstance().isContainsKey(String.valueOf(uid))) {
                UserInfo userInfo = UserInfoCacheManager.getInstance()
                        .getHttpCacheUserInfo(String.valueOf(uid));
                return Single.just(userInfo);
            }
        }

        // Builds a new API proxy instead of using the api field. The chain observes on the main
        // thread before flatMap, so the cache writes and notification below run on the main
        // thread.
        return RxNet.create(Api.class).requestUserInfo(String.valueOf(uid))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(userResult -> {
                    // Only the presence of data is checked, not the response's success flag. A
                    // non-null profile is completed, cached, announced through onRequestUserInfo
                    // and emitted.
                    UserInfo userInfo = userResult.getData();
                    if (userInfo != null) {
                        userInfo = NobleUtil.setCompletedNobleInfo(userInfo);
                        saveCache(uid, userInfo);
                        notifyClients(IUserClient.class,
                                "onRequestUserInfo", userInfo);
                        addUserInfo(userInfo);
                        return Single.just(userInfo);
                    } else {
                        // A missing profile fails the Single instead of emitting null.
                        return Single.error(new Exception("服务器返回的userInfo字段为空"));
                    }
                });
    }

    @Override
    public Single<UserInfo> getUserInfo(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return Single.error(new Exception("uid不合法"));
        }

        return RxNet.create(Api.class).requestUserInfo(uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(userResult -> {
                    UserInfo userInfo = userResult.getData();
                    if (userInfo != null) {
                        saveCache(userInfo.getUid(), userInfo);
                        return Single.just(userInfo);
                    } else {
                        return Single.error(new Exception("服务器返回的userInfo字段为空"));
                    }
                });
    }

    @Override
    public Single<String> getConfigInfo() {
        // Emits the server's data string, or fails the Single when that field is null. The success
        // flag is not checked.
        return RxNet.create(Api.class).getConfigInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(response -> {
                    String data = response.getData();
                    if (data != null) {
                        return Single.just(data);
                    } else {
                        return Single.error(new Exception("服务器返回的data字段为空"));
                    }
                });
    }

    /**
     * Same cache write as saveCache, but it checks only for null and does not look at the uid.
     */
    private void addUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        UserInfoCacheManager.getInstance().putUserInfo(userInfo);
    }

    @Nullable
    @Override
    public UserInfo getCacheUserInfoByUid(long uid) {
        // A plain cache read: it asks the server only when the uid is missing from the cache.
        return getCacheUserInfoByUid(uid, false);
    }

    /**
     * 获取用户信息
     *
     * @param uid          用户id
     * @param requestServer 如果未请求过是否重新去请求服务器
     * @return 用户信息, 可能为null
     */
    @Override
    public UserInfo getCacheUserInfoByUid(long uid, boolean requestServer) {
        // Uid 0 returns null without any request. A negative uid still reaches the cache lookup,
        // and the follow-up request is then dropped inside requestUserInfo.
        if (uid == 0) {
            return null;
        }

        // Returns whatever is cached right now. Any request started below reports later through
        // onRequestUserInfo and fills the cache. For example, the first call for an uncached uid
        // returns null and starts a fetch, and a later call returns the fetched profile.
        UserInfo userInfo = UserInfoCacheManager.getInstance()
                .getHttpCacheUserInfo(String.valueOf(uid));
        // 未获取过
        if (userInfo == null || requestServer) {
            requestUserInfo(uid);
        }
        return userInfo;
    }

    /**
     * 批量把uid转换成userInfo
     *
     * @param uidListToQuery 要查询的uid列表
     * @param userInfoMap        已经查询到的userInfo表
     */
    @Override
    public void requestUserInfoMapByUidList(@NonNull List<Long> uidListToQuery,
                                            LinkedHashMap<Long, UserInfo> userInfoMap) {
        // An empty list ends the chain: listeners get the map as it stands, which can be null if
        // the caller passed null. This branch is also how the recursion below finishes.
        if (uidListToQuery.size() < 1) {
            notifyClients(IUserClient.class,
                    "onRequestUserInfoMap", userInfoMap);
            return;
        } else {
            // The map is created only when there are ids to fetch. It is then shared by every
            // batch of this lookup.
            if (userInfoMap == null) {
                userInfoMap = new LinkedHashMap<>(uidListToQuery.size());
            }
        }

        // Ids are fetched in batches of at most 50, one batch after another. For example, 120 ids
        // become a request for ids 0-49, then one for 50-99 (70 left), then one for 100-119 (20
        // left). Only after the third batch does onRequestUserInfoMap fire.
        final int count = uidListToQuery.size();
        // 最多50
        final int max = 50;
        int total = count > max ? max : count;
        List<Long> subList = uidListToQuery.subList(0, total);
        // 剩余没处理的个数
        final int leftCountToDeal = count - total;
        // 已经处理的个数
        final int dealCount = total;
        String uidsStr = StringUtils.join(subList, ",");
        // A final copy is needed so the anonymous observer can capture the map. Every batch adds
        // into this same instance.
        final LinkedHashMap<Long, UserInfo> finalUserInfoMap = userInfoMap;
        api.getUserInfoListUrl(uidsStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<UserListResult>() {
                    @Override
                    public void onSuccess(UserListResult response) {
                        // A failed batch ends the whole lookup with an error callback whose
                        // payload is an empty anonymous Object. Entries from earlier batches stay
                        // in the map, but onRequestUserInfoMap is not sent.
                        if (response == null || !response.isSuccess()) {
                            notifyClients(IUserClient.class,
                                    "onRequestUserInfoMapError", new Object() {});
                            return;
                        }
                        List<UserInfo> data = response.getData();
                        // A missing or empty data list is treated as zero users. Ids the server
                        // did not return are simply absent from the map.
                        if (data == null || data.size() < 1) {
                            data = new ArrayList<>();
                        }
                        // Entries are keyed by the uid in each returned profile and added in the
                        // server's order after any entries already in the map.
                        for (UserInfo userInfo : data) {
                            saveCache(userInfo.getUid(), userInfo);
                            finalUserInfoMap.put(userInfo.getUid(), userInfo);
                        }

                        // 回调
                        if (leftCountToDeal <= 0) {
                            // This was the last batch, so the full map goes out. Otherwise the
                            // method calls itself with the subList view from dealCount onward and
                            // the same map, which starts the next batch.
                            notifyClients(IUserClient.class,
                                    "onRequestUserInfoMap", finalUserInfoMap);
                        } else {
                            // 递归查询
                            requestUserInfoMapByUidList(uidListToQuery.subList(dealCount, count), finalUserInfoMap);
                        }
                    }

                    @Override
                    public void onFail(RequestError error) {
                        notifyClients(IUserClient.class,
                                "onRequestUserInfoMapError", new Object() {});
                    }
                });
    }

    /**
     * 批量把uid转换成userInfo
     *
     * @param uidListToQuery 要查询的uid列表
     * @param userInfoMap        已经查询到的userInfo表
     */
    @Override
    public void requestUserInfoMapByUidList(@NonNull List<Long> uidListToQuery,
                                            LinkedHashMap<Long, UserInfo> userInfoMap, int type) {
        // Same batched, recursive lookup as the two-argument version. The type value, carried
        // through each recursive call, only selects the callback names: the Attention set for
        // TYPE_ATTENTION and the Home set for anything else.
        if (uidListToQuery.size() < 1) {
            if (type == TYPE_ATTENTION) {
                notifyClients(IUserClient.class,
                        "onRequestUserInfoMapAttention", userInfoMap);
            } else {
                notifyClients(IUserClient.class,
                        "onRequestUserInfoMapHome", userInfoMap);
            }
            return;
        } else {
            if (userInfoMap == null) {
                userInfoMap = new LinkedHashMap<>(uidListToQuery.size());
            }
        }

        final int count = uidListToQuery.size();
        // 最多50
        final int max = 50;
        int total = count > max ? max : count;
        List<Long> subList = uidListToQuery.subList(0, total);
        // 剩余没处理的个数
        final int leftCountToDeal = count - total;
        // 已经处理的个数
        final int dealCount = total;
        String uidsStr = StringUtils.join(subList, ",");
        final LinkedHashMap<Long, UserInfo> finalUserInfoMap = userInfoMap;
        api.getUserInfoListUrl(uidsStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<UserListResult>() {
                    @Override
                    public void onSuccess(UserListResult response) {
                        if (response == null || !response.isSuccess()) {
                            // Error routing here uses onRequestUserInfoMapErrorAttention or
                            // onRequestUserInfoErrorHome. Listeners must implement these exact
                            // names, and the Home error name differs in shape from its success
                            // name.
                            if (type == TYPE_ATTENTION) {
                                notifyClients(IUserClient.class,
                                        "onRequestUserInfoMapErrorAttention", new Object() {});
                            } else {
                                notifyClients(IUserClient.class,
                                        "onRequestUserInfoErrorHome", new Object() {});
                            }
                            return;
                        }
                        List<UserInfo> data = response.getData();
                        if (data == null || data.size() < 1) {
                            data = new ArrayList<>();
                        }
                        // Each profile is both cached and added to the shared map, as in the
                        // untyped variant.
                        for (UserInfo userInfo : data) {
                            saveCache(userInfo.getUid(), userInfo);
                            finalUserInfoMap.put(userInfo.getUid(), userInfo);
                        }

                        // 回调
                        if (leftCountToDeal <= 0) {
                            // Only the final batch reaches this point. Earlier batches recurse and
                            // keep passing the same type along.
                            if (type == TYPE_ATTENTION) {
                                notifyClients(IUserClient.class,
                                        "onRequestUserInfoMapAttention", finalUserInfoMap);
                            } else {
                                notifyClients(IUserClient.class,
                                        "onRequestUserInfoMapHome", finalUserInfoMap);
                            }
                        } else {
                            // 递归查询
                            requestUserInfoMapByUidList(uidListToQuery.subList(dealCount, count), finalUserInfoMap, type);
                        }
                    }

                    @Override
                    public void onFail(RequestError error) {
                        // Network failure on any batch ends the lookup through the matching typed
                        // error callback.
                        if (type == TYPE_ATTENTION) {
                            notifyClients(IUserClient.class,
                                    "onRequestUserInfoMapErrorAttention", new Object() {});
                        } else {
                            notifyClients(IUserClient.class,
                                    "onRequestUserInfoErrorHome", new Object() {});
                        }
                    }
                });
    }

    /**
     * 取uid对应的userinfo;先取cache，没有，则取服务器同步
     * @param uidListToQuery 要查询的uid列表
     */
    @Override
    public LinkedHashMap<Long, UserInfo> getCacheThenServerUserInfoMapByUidList(List<Long> uidListToQuery) {
        // Returns at once with only the cached profiles, and passes that same map into the batched
        // server lookup for the misses. Server results are added to the returned map later, on the
        // main thread, and onRequestUserInfoMap announces completion. For example, for [1, 2, 3]
        // with only 2 cached, it returns {2} and requests "1,3"; the map later becomes {2, 1, 3}.
        if (uidListToQuery == null || uidListToQuery.size() < 1) {
            return new LinkedHashMap<>();
        }

        // 先去获取缓存
        LinkedHashMap<Long, UserInfo> result = new LinkedHashMap<>();
        List<Long> uidListNeedToQuery = new ArrayList<>();
        for (int i = 0, size = uidListToQuery.size(); i < size; i++) {
            Long uid = uidListToQuery.get(i);
            UserInfo cache = UserInfoCacheManager.getInstance()
                    .getHttpCacheUserInfo(String.valueOf(uid));
            // The two checks below are complementary: each uid is either placed in the result or
            // queued for the server, never both.
            if (cache != null) {
                result.put(uid, cache);
            }
            if (cache == null) {
                uidListNeedToQuery.add(uid);
            }
        }
        // 缓存没取到，再去请求后台服务器
        requestUserInfoMapByUidList(uidListNeedToQuery, result);
        return result;
    }

    /**
     * 取uid对应的userinfo;先取cache，没有，则取服务器同步
     * @param uidListToQuery 要查询的uid列表
     */
    @Override
    public @NonNull
    LinkedHashMap<Long, UserInfo> getCacheThenServerUserInfoMapByUidList(List<Long> uidListToQuery, int type) {
        // Typed counterpart: the same cache-first split, with completion reported through the
        // Attention or Home callbacks according to type.
        if (uidListToQuery == null || uidListToQuery.size() < 1) {
            return new LinkedHashMap<>();
        }

        // 先去获取缓存
        LinkedHashMap<Long, UserInfo> result = new LinkedHashMap<>();
        List<Long> uidListNeedToQuery = new ArrayList<>();
        for (int i = 0; i < uidListToQuery.size(); i++) {
            Long uid = uidListToQuery.get(i);
            UserInfo cache = UserInfoCacheManager.getInstance()
                    .getHttpCacheUserInfo(String.valueOf(uid));
            if (cache != null) {
                result.put(uid, cache);
            }
            if (cache == null) {
                uidListNeedToQuery.add(uid);
            }
        }
        // 缓存没取到，再去请求后台服务器
        requestUserInfoMapByUidList(uidListNeedToQuery, result, type);
        return result;
    }

    /**
     * 获取登录用户缓存userInfo
     */
    @Override
    public @Nullable
    UserInfo getCacheLoginUserInfo() {
        // Looks up the current uid from IAuthCore in the cache, and requests the profile from the
        // server when it is not cached.
        return getCacheUserInfoByUid(CoreManager2.getCore(IAuthCore.class).getCurrentUid());
    }

    @Override
    public void requestCompleteUserInfo(UserInfo userInfo, String shareChannel,
                                        String shareUid, String roomUid) {
        if(StringUtils.isEmpty(String.valueOf(userInfo.getUid()))){
            return;
        }

        // The ticket from IAuthCore is sent with the update request.
        String ticket = CoreManager2.getCore(IAuthCore.class).getTicket();
        // Empty values are turned into null so that Retrofit leaves those fields out of the form.
        String birth = null;
        if(!StringUtils.isEmpty(userInfo.getBirthStr())){
            birth = String.valueOf(userInfo.getBirthStr());
        }
        String nick = null;
        if(!StringUtils.isEmpty(userInfo.getNick())){
            nick = userInfo.getNick();
        }
        String avatar = null;
        if(!StringUtils.isEmpty(userInfo.getAvatar())){
            avatar = userInfo.getAvatar();
        }
        String gender = null;
        // Gender is sent only when it is positive. Zero or below leaves the field out.
        if(userInfo.getGender() > 0){
            gender = String.valueOf(userInfo.getGender());
        }

        // Share channel and share uid follow the same rule: empty means the field is not sent.
        if(StringUtils.isEmpty(shareChannel)){
            shareChannel = null;
        }
        if(StringUtils.isEmpty(shareUid)){
            shareUid = null;
        }
        //房间uid 去除无用字符串
        if(StringUtils.isEmpty(roomUid)){
            roomUid = null;
        }else {
            // A roomUid with any character other than a digit is dropped. For example, "10086" is
            // sent, while "10a86" becomes null and is left out.
            if(!isNumeric(roomUid)){
                roomUid = null;
            }
        }

        // Completion sends only the basic identity fields. These five stay null, so the request
        // leaves them out.
        String signture = null;
        String userVoice = null;
        String voiceDura = null;
        String region = null;
        String userDesc = null;

        api.updateUserInfo(ticket, String.valueOf(userInfo.getUid()), birth, nick, avatar,
                gender, shareChannel, shareUid, roomUid, signture, userVoice, voiceDura, region, userDesc)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<UserResult>() {
                    @Override
                    public void onSuccess(UserResult response) {
                        // On success the returned profile is cached and becomes currentUserInfo.
                        // Then onCurrentUserInfoUpdate and onCurrentUserInfoComplete fire, in that
                        // order.
                        if (response != null && response.isSuccess()) {
                            UserInfo userInfo = response.getData();
                            saveCache(userInfo.getUid(), userInfo);
                            currentUserInfo = userInfo;
                            notifyClients(IUserClient.class,
                                    "onCurrentUserInfoUpdate", response.getData());
                            notifyClients(IUserClient.class,
                                    "onCurrentUserInfoComplete", response.getData());
                        } else {
                            notifyClients(IUserClient.class,
                                    "onCurrentUserInfoCompleteFaith", response.getMessage());
                        }
                    }

                    @Override
                    public void onFail(RequestError error) {
                        // A network failure reports a fixed message string instead of the error's
                        // own text.
                        notifyClients(IUserClient.class,
                                "onCurrentUserInfoCompleteFaith", "网络异常");
                    }
                });
    }

    /**
     * The pattern [0-9]* with matches() accepts a string only if all of it is ASCII digits. The
     * empty string also matches, but requestCompleteUserInfo handles empty input before calling
     * this. The pattern is compiled again on every call.
     */
    public boolean isNumeric(String str){
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    @Override
    public void requestUpdateUserInfo(UserInfo userInfo) {
        // Full profile edit: each editable field is sent only when it is non-empty or positive.
        // Share channel, share uid and room uid are always sent as null, so they are never part of
        // this request.
        if (StringUtils.isEmpty(String.valueOf(userInfo.getUid()))) {
            return;
        }
        String ticket = CoreManager2.getCore(IAuthCore.class).getTicket();
        String birth = null;
        if (!StringUtils.isEmpty(userInfo.getBirthStr())) {
            birth = String.valueOf(userInfo.getBirthStr());
        }
        String nick = null;
        if (!StringUtils.isEmpty(userInfo.getNick())) {
            nick = userInfo.getNick();
        }
        String signture = null;
        if (!StringUtils.isEmpty(userInfo.getSignture())) {
            signture = userInfo.getSignture();
        }
        String userVoice = null;
        if (!StringUtils.isEmpty(userInfo.getUserVoice())) {
            userVoice = userInfo.getUserVoice();
        }
        String voiceDura = null;
        // Voice duration is sent only when it is positive. A zero duration leaves the field out.
        if (userInfo.getVoiceDura() > 0) {
            voiceDura = String.valueOf(userInfo.getVoiceDura());
        }

        String avatar = null;
        if (!StringUtils.isEmpty(userInfo.getAvatar())) {
            avatar = userInfo.getAvatar();
        }

        String region = null;
        if (!StringUtils.isEmpty(userInfo.getRegion())) {
            region = userInfo.getRegion();
        }

        String userDesc = null;
        if (!StringUtils.isEmpty(userInfo.getUserDesc())) {
            userDesc = userInfo.getUserDesc();
        }
        String gender = null;
        if (userInfo.getGender() > 0) {
            gender = String.valueOf(userInfo.getGender());
        }
        String roomUid = null;

        api.updateUserInfo(ticket, String.valueOf(userInfo.getUid()), birth, nick, avatar,
                gender, null, null, roomUid, signture, userVoice, voiceDura, region, userDesc)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<UserResult>() {
                    @Override
                    public void onSuccess(UserResult response) {
                        // On success the profile is cached and stored as currentUserInfo before
                        // updateUserInfo announces it, so listeners that read the cache during the
                        // callback already see the new data.
                        if (response != null && response.isSuccess()) {
                            UserInfo userInfo = response.getData();
                            saveCache(userInfo.getUid(), userInfo);
                            currentUserInfo = userInfo;
                            updateUserInfo(response.getData());
                        } else {
                            notifyClients(IUserClient.class,
                                    "onRequestUserInfoUpdateError", response.getMessage());
                        }
                    }

                    @Override
                    public void onFail(RequestError error) {
                        notifyClients(IUserClient.class,
                                "onRequestUserInfoUpdateError", error.getErrorStr());
                    }
                });
    }

    @Override
    public void updateUserInfo(UserInfo userResult) {
        notifyClients(IUserClient.class,
                "onCurrentUserInfoUpdate", userResult);
        notifyClients(IUserClient.class,
                "onRequestUserInfoUpdate", userResult);
    }

    @Override
    public void requestAddPhoto(String photoStr) {
        // Photo changes always apply to the logged-in account: the uid and ticket come from
        // IAuthCore when the call is made.
        String ticket = CoreManager2.getCore(IAuthCore.class).getTicket();
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        api.addPhoto(ticket, photoStr, String.valueOf(uid))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<ServiceResult>() {
                    @Override
                    public void onSuccess(ServiceResult response) {
                        // On success it starts a re-fetch of the current profile and sends
                        // onRequestAddPhoto at once, before that re-fetch finishes. The refreshed
                        // profile reaches listeners later, only if it is complete.
                        if (response != null && response.isSuccess()) {
                            updateCurrentUserInfo(uid);
                            notifyClients(IUserClient.class,
                                    "onRequestAddPhoto");
                        } else {
                            notifyClients(IUserClient.class,
                                    "onRequestAddPhotoFaith", response.getMessage());
                        }
                    }

                    @Override
                    public void onFail(RequestError error) {
                        notifyClients(IUserClient.class,
                                "onRequestAddPhotoFaith", error.getErrorStr());
                    }
                });
    }

    @Override
    public void requestDeletePhoto(long pid) {
        String ticket = CoreManager2.getCore(IAuthCore.class).getTicket();
        // Uses the same current-account source as requestAddPhoto. The photo id is sent as a
        // string.
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        api.deletePhoto(ticket, String.valueOf(uid), String.valueOf(pid))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<ServiceResult>() {
                    @Override
                    public void onSuccess(ServiceResult response) {
                        // As with adding a photo, onRequestDeletePhoto fires before the profile
                        // re-fetch finishes.
                        if (response != null && response.isSuccess()) {
                            updateCurrentUserInfo(uid);
                            notifyClients(IUserClient.class,
                                    "onRequestDeletePhoto");
                        } else {
                            notifyClients(IUserClient.class,
                                    "onRequestDeletePhotoFaith", response.getMessage());
                        }
                    }

                    @Override
                    public void onFail(RequestError error) {
                        notifyClients(IUserClient.class,
                                "onRequestDeletePhotoFaith", error.getErrorStr());
                    }
                });
    }

    /**
     * 获取用户礼物墙
     */
    @Override
    public void requestUserGiftWall(long uid, int orderType) {
        // Both the target uid and the order type are sent as strings. The result goes straight to
        // onRequestGiftWall and is not cached.
        api.giftWall(String.valueOf(uid), String.valueOf(orderType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<GiftWallListResult>() {
                    @Override
                    public void onSuccess(GiftWallListResult response) {
                        if (response != null && response.isSuccess()) {
                            notifyClients(IUserClient.class,
                                    "onRequestGiftWall", response.getData());
                        } else {
                            notifyClients(IUserClient.class,
                                    "onRequestGiftWallFail", response.getMessage());
                        }
                    }

                    @Override
                    public void onFail(RequestError error) {
                        notifyClients(IUserClient.class,
                                "onRequestGiftWallFail", error.getErrorStr());
                    }
                });
    }

}
