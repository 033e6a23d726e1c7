/*
 * Holds the client side of a per-user blacklist. It has a Retrofit interface that fetches the list
 * and sets one user's blacked status, and wrappers that run those requests on the io scheduler and
 * deliver results on the Android main thread. It also keeps an in-memory cache of blacked users.
 * loadBlackList fills that cache for the logged-in user and isBlack answers from it, so isBlack
 * only sees what the last successful load returned. getInstance gives a shared instance, but the
 * public constructor also allows separate instances, each with its own cache.
 */
package com.evdeza.papa.ui.setting.model;

import android.text.TextUtils;

import com.evdeza.papa.base.BaseModel;
import com.evdeza.papa.libcommon.net.http.ServiceFactory;
import com.evdeza.xchat_core.OldHttpObserver;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.response.RequestError;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class BlacklistModel extends BaseModel {

    private BlacklistApi api;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile BlacklistModel instance;
    /**
     * Cache read by isBlack. It is written only inside loadBlackList's success callback, which
     * runs on the main thread.
     */
    private List<UserInfo> blacks = new ArrayList<>();

    public static BlacklistModel getInstance() {
        if (instance == null) {
            synchronized (BlacklistModel.class) {
                if (instance == null) {
                    instance = new BlacklistModel();
                }
            }
        }
        return instance;
    }

    public BlacklistModel() {
        api = ServiceFactory.create(BlacklistApi.class);
    }

    /**
     * The returned Single is cold: no request is sent until something subscribes, and each
     * subscription sends a new one.
     */
    public Single<ServiceResult<List<UserInfo>>> getBlackList(long uid) {
        return api.fetchBlackList(uid)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Single<ServiceResult> addBlack(long uid, long blackUid) {
        // This class sends status 1 to add a user; removeBlack sends 2 to the same endpoint.
        return api.setBlackStatus(uid, blackUid, 1)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Single<ServiceResult> removeBlack(long uid, long blackUid) {
        return api.setBlackStatus(uid, blackUid, 2)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Bridges the callback-style observer to the emitter. A successful ServiceResult emits true. A
     * result whose isSuccess is false becomes an error whose message carries the code, so code 7
     * gives "error : 7". A transport failure passes its RequestError on.
     */
    private void addBlackEmitter(long uid, long blackUid,SingleEmitter emitter) throws Exception {
        api.setBlackStatus(uid, blackUid, 1)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<ServiceResult>() {
                    @Override
                    public void onSuccess(ServiceResult serviceResult) {
                        handleResult(serviceResult);
                    }

                    @Override
                    public void onFail(RequestError error) {
                          emitter.onError(error);
                    }

                    public void handleResult(ServiceResult result) {
                        if (result.isSuccess()) {
                            emitter.onSuccess(true);
                        } else {
                            emitter.onError(new Exception("error : " + result.getCode()));
                        }
                    }
                });
    }

    public Single<Boolean> addBlackObservable(long uid, long blackUid){
        // Single.create runs addBlackEmitter on every subscription, so each subscriber starts its
        // own request.
        return Single.create((SingleOnSubscribe<Boolean>) e->addBlackEmitter(uid,blackUid,e));
    }

    public void loadBlackList(){
        // Always loads for the currently logged-in uid; callers cannot pass another id.
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();

        api.fetchBlackList(uid)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<ServiceResult>() {
                    @Override
                    public void onSuccess(ServiceResult serviceResult) {
                        handleResult(serviceResult);
                    }

                    public void handleResult(ServiceResult<List<UserInfo>> result) {
                          // A failed result, or onFail, leaves the previous cache as it was. A
                          // successful result with null or empty data clears it.
                          if (result.isSuccess()){
                              blacks.clear();
                              List<UserInfo> data = result.getData();
                              if (data!=null&&data.size()>0){
                                  blacks.addAll(data);
                              }
                          }
                    }

                    @Override
                    public void onFail(RequestError error) {

                    }
                });
    }

    /**
     * Compares as strings, so "42" matches a cached uid of 42 but "042" does not. Null or empty
     * input returns false without scanning.
     */
    public boolean isBlack(String uid){
        if (TextUtils.isEmpty(uid)){
            return false;
        }

        for (UserInfo black:blacks){
             String blackUid = String.valueOf(black.getUid());
             if (uid.equals(blackUid)){
                 return true;
             }
        }

        return false;
    }

    public interface BlacklistApi {

        //获取黑名单数据
        @GET("user/userGetBlack")
        Single<ServiceResult<List<UserInfo>>> fetchBlackList(@Query("uid") long uid);

        //设置拉黑状态
        @POST("user/userSetBlack")
        Single<ServiceResult> setBlackStatus(@Query("uid") long uid, @Query("blackUid") long blackUid, @Query("status") int status);

    }


}
