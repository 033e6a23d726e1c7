/*
 * Wraps the five game/hat endpoints of RequestService. Each wrapper runs the request on the io
 * scheduler and hands the result to an ApiCallback on the Android main thread through
 * BaseMvpModel.execute. None of them returns a Disposable, so callers get no handle on a request.
 */
package com.evdeza.xchat_core.api;

import com.evdeza.papa.libcommon.callback.ApiCallback;
import com.evdeza.xchat_core.manager.BaseMvpModel;
import com.evdeza.xchat_core.market.bean.PodInfo;
import com.evdeza.xchat_core.room.bean.Fortune;
import com.evdeza.xchat_core.room.bean.KingRecord;
import com.evdeza.xchat_core.room.bean.Lottery;
import com.evdeza.xchat_core.room.bean.PopConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SeedBeanApi extends BaseMvpModel {
    /**
     * 查询交易商品
     */
    public static void findTradingGoods(long uid, ApiCallback<PodInfo> apiCallback) {
        // Issues a GET with uid as the only query key, and the callback receives one PodInfo.
        execute(ApiManage.getServiceInstance().findTradingGoods(uid)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()),
                apiCallback);
    }

    /**
     * 获取中奖记录
     */
    public static void requestMyBeans(long uid, ApiCallback<List<Lottery>> apiCallback) {
        // Posts uid to game/hat/findWinRecord, and the callback receives a List of Lottery
        // entries.
        execute(ApiManage.getServiceInstance().requestMyBeans(uid)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()),
                apiCallback);
    }

    /**
     * 获取 fortune 列表
     */
    public static void requestFortuneList(ApiCallback<List<Fortune>> apiCallback) {
        // Takes no arguments and makes one GET to game/hat/findFortune per call.
        execute(ApiManage.getServiceInstance().requestFortuneList()
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()),
                apiCallback);
    }

    /**
     * 获取今日帝王榜
     */
    public static void requestTodayKingList(int type, int pageSize, ApiCallback<KingRecord> apiCallback) {
        // type goes to the service's first parameter, which is sent as the page query key. So (1,
        // 10) requests game/hat/todayKing?page=1&pageSize=10.
        execute(ApiManage.getServiceInstance().requestTodayKingList(type, pageSize)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()),
                apiCallback);
    }
    /**
     * 获取礼物弹窗配置
     */
    public static void requestPopConfig(ApiCallback<PopConfig> apiCallback) {
        // Makes a parameterless GET to game/hat/giftPop, and the callback receives a PopConfig.
        execute(ApiManage.getServiceInstance().requestPopConfig()
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()),
                apiCallback);
    }
}
