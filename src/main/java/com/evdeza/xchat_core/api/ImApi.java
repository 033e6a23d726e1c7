/*
 * IM-related requests, built the same way as the other Api classes: the shared service comes from
 * ApiManage, the work runs on io threads, and the result reaches the callback on the main thread
 * through BaseMvpModel.execute.
 */
package com.evdeza.xchat_core.api;

import com.evdeza.papa.libcommon.callback.ApiCallback;
import com.evdeza.xchat_core.hall.bean.CharacterBean;
import com.evdeza.xchat_core.hall.bean.UserHallRoomStatusBean;
import com.evdeza.xchat_core.manager.BaseMvpModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * IM Api接口
 */
public class ImApi extends BaseMvpModel {
    public static void getImMsg(List<String> text, ApiCallback<List<String>> callback) {
        execute(ApiManage.getServiceInstance()
                .getImMsg(text)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), callback);
    }

    //检查个性签名
    public static void checkCharacter(String account, int amount, ApiCallback<CharacterBean> callback) {
        // amount receives whatever ApiManage.checkCharacter passes as page.
        execute(ApiManage.getServiceInstance()
                .checkCharacter(account,amount)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), callback);
    }


    //检查账号状态
    public static void checkCharacter( ApiCallback<UserHallRoomStatusBean> callback) {
        // Shares its name with the overload above but calls a different endpoint,
        // chacracterStatus, with a different result type; Java picks this one when only a callback
        // is given.
        execute(ApiManage.getServiceInstance()
                .chacracterStatus()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), callback);
    }

}
