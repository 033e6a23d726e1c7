/*
 * Configuration and toggle requests. Each static method takes the shared service from ApiManage,
 * calls one endpoint, runs the work on the io scheduler, switches delivery to the Android main
 * thread, and hands the stream and callback to execute from BaseMvpModel. ApiManage's config
 * methods forward straight to these.
 */
package com.evdeza.xchat_core.api;

import com.evdeza.papa.libcommon.callback.ApiCallback;
import com.evdeza.xchat_core.bean.response.QiNiuTokenResponse;
import com.evdeza.xchat_core.bean.setting.YouthModelBean;
import com.evdeza.xchat_core.hall.bean.ChatHallConfig;
import com.evdeza.xchat_core.manager.BaseMvpModel;
import com.evdeza.xchat_core.room.bean.StarBoxConfigBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 通用Api
 */
public class ConfigApi extends BaseMvpModel {

    /**
     * 获取聊天大厅配置
     **/
    public static void getChatHallConfig(ApiCallback<ChatHallConfig> callback) {
        // Order matters here. subscribeOn puts the network call on an io thread, unsubscribeOn
        // moves disposal there as well, and observeOn makes the callback run on the Android main
        // thread. execute then subscribes the callback to the stream.
        execute(ApiManage.getServiceInstance()
                .getChatHallConfig()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), callback);
    }

    public static void getStarBoxConfigV2(ApiCallback<StarBoxConfigBean> callback) {
        execute(ApiManage.getServiceInstance()
                .getStarBoxConfigV2()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), callback);
    }

    public static void getQiNiuToken(ApiCallback<QiNiuTokenResponse> callback) {
        execute(ApiManage.getServiceInstance()
                .getQiNiuToken()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), callback);
    }

    public static void getYouthModelConfig(ApiCallback<YouthModelBean> callback) {
        execute(ApiManage.getServiceInstance()
                .getYouthModelConfig()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), callback);
    }

    public static void youthModelSwitch(String account, String code, ApiCallback<String> callback) {
        // The only method in this class whose request takes arguments: account and code go into
        // the service call unchanged.
        execute(ApiManage.getServiceInstance()
                .youthModelSwitch(account, code)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), callback);
    }

}
