/*
 * Fires a one-off GET through the CheckApiService proxy that ApiFactory builds. The request runs
 * on the IO scheduler and the body arrives on the Android main thread, where only its content type
 * is logged.
 */
package com.evdeza.xchat_core.api.checkapi;

import com.evdeza.papa.libcommon.net.http.ApiFactory;
import com.orhanobut.logger.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

public class CheckApiServiceImpl {

    /**
     * 获取request
     */
    public static  void getRequest(String url){
        // subscribeOn moves the network call off the caller's thread, and observeOn switches back
        // to the main thread before accept runs.
        ApiFactory.create(CheckApiService.class)
                .executeGet(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        if(responseBody!=null){
                            Logger.e("responseBody.contentType()=="+responseBody.contentType());
                        }

                    }
                });
    }
}
