/*
 * Callback contract for user-profile events, where each success method has a matching failure
 * method. The batch lookups come in plain, Attention and Home variants, and each carries a
 * LinkedHashMap keyed by uid.
 */
package com.evdeza.xchat_core.user;

import com.evdeza.xchat_core.user.bean.GiftWallInfo;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.ICoreClient;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * {@link IUserCore} 的通知。方法名就是 notifyClients 用的事件名；失败回调的 String 是可直接展示的错误说明。
 */
public interface IUserClient extends ICoreClient {

    /**
     * 当前用户资料有变化（登录后刷新、修改、补全）
     */
    void onCurrentUserInfoUpdate(UserInfo userInfo);

    void onCurrentUserInfoUpdateFail(String error);

    /**
     * 当前用户没有昵称或头像，需要补全资料
     */
    void onNeedCompleteInfo();

    void onCurrentUserInfoComplete(UserInfo userInfo);

    /**
     * Failure counterpart of onCurrentUserInfoComplete, named as it stands; the string is meant
     * for display.
     */
    void onCurrentUserInfoCompleteFaith(String error);

    void onRequestUserInfo(UserInfo userInfo);

    void onRequestUserInfoError(String error);

    void onRequestUserInfoUpdate(UserInfo userInfo);

    void onRequestUserInfoUpdateError(String error);

    /**
     * Keys are uids, and because this is a LinkedHashMap, iteration follows the order in which
     * entries were inserted.
     */
    void onRequestUserInfoMap(LinkedHashMap<Long, UserInfo> userInfoMap);

    /**
     * 参数不带信息，只表示批量查询失败
     */
    void onRequestUserInfoMapError(Object error);

    void onRequestUserInfoMapAttention(LinkedHashMap<Long, UserInfo> userInfoMap);

    /**
     * Failure counterpart of onRequestUserInfoMapAttention, chosen by the same type switch that
     * picks the Attention success event.
     */
    void onRequestUserInfoMapErrorAttention(Object error);

    void onRequestUserInfoMapHome(LinkedHashMap<Long, UserInfo> userInfoMap);

    void onRequestUserInfoErrorHome(Object error);

    void onSearchUserInfo(UserInfo userInfo);

    void onSearchUserInfoFail(String error);

    void onRequestAddPhoto();

    void onRequestAddPhotoFaith(String error);

    void onRequestDeletePhoto();

    void onRequestDeletePhotoFaith(String error);

    void onRequestGiftWall(List<GiftWallInfo> giftWallInfos);

    void onRequestGiftWallFail(String error);
}
