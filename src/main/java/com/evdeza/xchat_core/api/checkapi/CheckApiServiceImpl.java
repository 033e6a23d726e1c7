package com.evdeza.xchat_core.api.checkapi;

import com.evdeza.papa.libcommon.net.http.ApiFactory;
import com.orhanobut.logger.f;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import okhttp3.ac;

public class CheckApiServiceImpl {

    /**
     * 获取request
     */
    public static  void getRequest(String url){
        // The result is only logged and nothing is returned, so callers cannot observe the
        // response.
        ApiFactory.create(CheckApiService.class)
                .executeGet(url)
                .b(io.reactivex.e.a.b())
                .a(AndroidSchedulers.mainThread())
                .a(new Consumer<ac>() {
                    @Override
                    public void accept(ac responseBody) throws Exception {
                        // A null body is ignored; otherwise only its content type is logged.
                        if(responseBody!=null){
                            f.b("responseBody.contentType()=="+responseBody.a());
                        }

                    }
                });
    }
}
