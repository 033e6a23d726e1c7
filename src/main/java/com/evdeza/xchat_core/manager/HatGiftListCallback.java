/*
 * Turns a hat-gift list request into the result of an RxJava Single: a successful list becomes the
 * Single's value, and a failure is logged and turned into an error.
 */
package com.evdeza.xchat_core.manager;

import com.evdeza.papa.libcommon.callback.ResultCallback;
import com.evdeza.xchat_core.user.bean.MicUserHatGiftBean;
import com.orhanobut.logger.Logger;

import io.reactivex.SingleEmitter;

import java.util.List;

class HatGiftListCallback extends ResultCallback<List<MicUserHatGiftBean>> {
    final MicUserManager manager;
    final SingleEmitter emitter;

    HatGiftListCallback(MicUserManager manager, SingleEmitter z1) {
        this.manager = manager;
        emitter = z1;
    }

    @Override
    public void onSuccess(List<MicUserHatGiftBean> hatList) {
        emitter.onSuccess(hatList);
    }

    /**
     * The error message keeps only the numeric code, while the server message goes to the log.
     */
    @Override
    public void onFail(int code, String message) {
        Logger.e("获取帽子礼物接口失败==" + message);
        emitter.onError(new Exception("获取帽子礼物接口失败==" + code));
    }
}
