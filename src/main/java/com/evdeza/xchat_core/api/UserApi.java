/*
 * Provides static helpers for user lookups: profile batches, gift wall, dress-up wall and hat
 * gifts. Each runs on the io scheduler and delivers results on the Android main thread.
 * getUsersInfo uses execute and returns nothing. The other three use canCancleExecute and return a
 * Disposable the caller can dispose.
 */
package com.evdeza.xchat_core.api;

import com.evdeza.papa.libcommon.callback.ApiCallback;
import com.evdeza.xchat_core.car.UserDressUpInfoBean;
import com.evdeza.xchat_core.manager.BaseMvpModel;
import com.evdeza.xchat_core.user.bean.GiftWallInfo;
import com.evdeza.xchat_core.user.bean.MicUserHatGiftBean;
import com.evdeza.xchat_core.user.bean.UserInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 用户相关
 */
public class UserApi extends BaseMvpModel {

    /**
     * @param uids
     *         用户id集合
     */
    public static void getUsersInfo(List<String> uids, ApiCallback<List<UserInfo>> apiCallback) {
        // Puts the whole uid list into one form POST as repeated uids[] fields, so a single
        // request covers every listed user.
        execute(ApiManage.getServiceInstance().getUsersInfo(uids)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()),
                apiCallback);
    }

    /**
     * 获取用户的礼物墙
     * uid	被查用户uid
     * orderType	排序方式
     */
    public static Disposable getuserGiftWall(String yUid, String orderType, ApiCallback<List<GiftWallInfo>> apiCallback) {
        // yUid and orderType pass straight through as strings; no check on orderType's allowed
        // values happens here.
        return canCancleExecute(ApiManage.getServiceInstance().getUserGiftWall(yUid, orderType)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()),
                apiCallback);
    }
    /**
     * 获取用户的装扮墙
     * uid	被查用户uid
     * user	查看用户
     * classify	类型
     * expire	包括过期的
     */
    public static Disposable getUserDressUpWall(String yUid,String loginYuid, int classify,boolean expire,ApiCallback<List<UserDressUpInfoBean>> apiCallback){
        // Of the four arguments, loginYuid is sent under the key user and yUid under uid, and
        // expire is written as true or false.
        return canCancleExecute(ApiManage.getServiceInstance().getUserDressUpWall(yUid,loginYuid,classify,expire)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()),
                apiCallback);
    }

    /**
     * userIds	被查用户uid数组
     */
    public static Disposable getUserMicHatGift(List<String> yUid, ApiCallback<List<MicUserHatGiftBean>> apiCallback){
        // Form-posts the id list to gift/seal/unexpire as repeated userIds[] fields, one per
        // element.
        return canCancleExecute(ApiManage.getServiceInstance().getUserMicHatGift(yUid)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()),
                apiCallback);
    }
}
