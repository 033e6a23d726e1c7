package com.evdeza.xchat_core.user;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreHandle;

import java.util.LinkedHashMap;
import java.util.List;

import io.reactivex.Single;

/**
 * 用户资料：查询（带缓存）、修改、相册、礼物墙。多数结果通过 {@link IUserClient} 通知。
 */
public interface IUserCore extends CoreHandle {

    /**
     * 搜索用户，结果 onSearchUserInfo / onSearchUserInfoFail
     */
    void searchUserInfo(String key, int pageSize, int pageNo);

    /**
     * 从服务器拉取用户资料并缓存，结果 onRequestUserInfo / onRequestUserInfoError；uid 不大于 0 时什么都不做
     */
    void requestUserInfo(long uid);

    /**
     * @param isBustCache false 时缓存里有就直接返回
     */
    Single<UserInfo> getUserInfo(long uid, boolean isBustCache);

    /**
     * 总是请求服务器
     */
    Single<UserInfo> getUserInfo(String uid);

    /**
     * 装扮配置图地址（ornaments/pic/new）
     */
    Single<String> getConfigInfo();

    /**
     * 缓存里的用户资料；没有时返回 null 并在后台请求（结果 onRequestUserInfo）
     */
    @Nullable
    UserInfo getCacheUserInfoByUid(long uid);

    /**
     * @param requestServer true 时即使缓存里有也在后台重新请求
     */
    UserInfo getCacheUserInfoByUid(long uid, boolean requestServer);

    /**
     * 批量查询（每批最多 50 个），查完通知 onRequestUserInfoMap
     */
    void requestUserInfoMapByUidList(@NonNull List<Long> uidListToQuery, LinkedHashMap<Long, UserInfo> userInfoMap);

    /**
     * 同上；type 为 UserCoreImpl.TYPE_ATTENTION 时通知 ...Attention 事件，否则 ...Home 事件
     */
    void requestUserInfoMapByUidList(@NonNull List<Long> uidListToQuery, LinkedHashMap<Long, UserInfo> userInfoMap, int type);

    /**
     * 先取缓存，缓存没有的再去服务器批量查询；返回的表先只有缓存命中的，其余查到后加进同一个表并通知 onRequestUserInfoMap
     */
    LinkedHashMap<Long, UserInfo> getCacheThenServerUserInfoMapByUidList(List<Long> uidListToQuery);

    @NonNull
    LinkedHashMap<Long, UserInfo> getCacheThenServerUserInfoMapByUidList(List<Long> uidListToQuery, int type);

    /**
     * 当前登录用户的缓存资料
     */
    @Nullable
    UserInfo getCacheLoginUserInfo();

    /**
     * 首次登录补全资料，结果 onCurrentUserInfoComplete / onCurrentUserInfoCompleteFaith
     */
    void requestCompleteUserInfo(UserInfo userInfo, String shareChannel, String shareUid, String roomUid);

    /**
     * 修改资料，结果 onCurrentUserInfoUpdate + onRequestUserInfoUpdate / onRequestUserInfoUpdateError
     */
    void requestUpdateUserInfo(UserInfo userInfo);

    /**
     * 通知资料已更新（onCurrentUserInfoUpdate、onRequestUserInfoUpdate）
     */
    void updateUserInfo(UserInfo userInfo);

    void requestAddPhoto(String photoStr);

    void requestDeletePhoto(long pid);

    /**
     * 礼物墙，结果 onRequestGiftWall / onRequestGiftWallFail
     */
    void requestUserGiftWall(long uid, int orderType);
}
