/*
 * Loads the current user's win records and pod info through ApiManage and passes each result to
 * the attached IMyBeansView. Both requests read the uid from the auth core at call time. Every
 * callback checks for a view first, because the view can detach while a request is in flight. The
 * two requests are independent and can run in any order.
 */
package com.evdeza.xchat_core.room.presenter;

import com.evdeza.papa.libcommon.callback.ApiCallback;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.market.bean.PodInfo;
import com.evdeza.xchat_core.room.bean.Lottery;
import com.evdeza.xchat_core.room.view.IMyBeansView;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import java.util.List;

/**
 * 我的种子：当前用户的中奖记录（game/hat/findWinRecord）和豆荚数（game/hat/findTradingGoods）。
 * 没有界面时丢弃结果。
 */
public class MyBeansPresenter extends BaseMvpPresenter<IMyBeansView> {

    /**
     * Success passes the list through unchanged, so an empty list reaches the view as a success;
     * failure passes only the error text and drops the code.
     */
    public void requestMyBeansList() {
        ApiManage.requestMyBeans(currentUid(), new ApiCallback<List<Lottery>>() {
            @Override
            public void onSuccess(List<Lottery> data) {
                if (getMvpView() != null) {
                    getMvpView().requestMyBeansSuccess(data);
                }
            }

            @Override
            public void onFail(int code, String error) {
                if (getMvpView() != null) {
                    getMvpView().requestMyBeansFail(error);
                }
            }
        });
    }

    /**
     * 服务器没有给数据时按失败处理
     */
    public void requestPodsInfo() {
        ApiManage.findTradingGoods(currentUid(), new ApiCallback<PodInfo>() {
            @Override
            public void onSuccess(PodInfo data) {
                if (getMvpView() == null) {
                    return;
                }
                // A success with no payload goes to the fail callback with a fixed message, so
                // requestPodInfoSuccess never receives null.
                if (data != null) {
                    getMvpView().requestPodInfoSuccess(data);
                } else {
                    getMvpView().requestPodInfoFail("获取豆荚数量失败");
                }
            }

            @Override
            public void onFail(int code, String error) {
                if (getMvpView() != null) {
                    getMvpView().requestPodInfoFail(error);
                }
            }
        });
    }

    /**
     * Read on every request, so after the logged-in account changes the next request uses the new
     * uid.
     */
    private long currentUid() {
        return CoreManager2.getCore(IAuthCore.class).getCurrentUid();
    }
}
