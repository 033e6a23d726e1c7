/*
 * Wraps the two charm-value endpoints. Each call builds a Retrofit request, runs it on the io
 * scheduler with delivery on the main thread, and passes it with the caller's ApiCallback to the
 * inherited execute. The Api proxy is held in a field and rebuilt in changeBaseUrl, so requests
 * made after a base-url change go through a newly built proxy.
 */
package com.evdeza.xchat_core.room.model;

import com.evdeza.papa.libcommon.callback.ApiCallback;
import com.evdeza.papa.libcommon.net.http.ServiceFactory;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.manager.BaseMvpModel;
import com.evdeza.xchat_core.room.bean.CharmValueBean;
import com.evdeza.xchat_core.room.bean.RequestCharmSwitch;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * <p> 麦上魅力值设置模型 </p>
 * 读取房间的魅力值配置（GET room/charm，等级表、开关状态、开启时间），以及由房主或管理员切换开关
 * （POST room/charm/switch，每次调用把开关翻转一次，返回切换后的状态）。结果都交给 ApiCallback，在主线程回调。
 */
public class CharmValueSettigModel extends BaseMvpModel {

    /**
     * Built when the model is created and reused by every request until changeBaseUrl replaces it.
     */
    private Api api = ServiceFactory.create(Api.class);

    @Override
    public void changeBaseUrl() {
        super.changeBaseUrl();
        api = ServiceFactory.create(Api.class);
    }

    /**
     * 切换房间的麦上魅力值开关
     *
     * @param roomUid       房主 uid
     * @param operatorUid   操作者 uid（房主或管理员）
     * @param giftRecoderId 调用方传的是房间的 roomId，原样发给服务器
     */
    public void requestCharmSwitch(long roomUid, long operatorUid, long giftRecoderId, ApiCallback<RequestCharmSwitch> callback) {
        // The ticket is read at call time and sent as a form field; only the switch call carries
        // it.
        String ticket = CoreManager2.getCore(IAuthCore.class).getTicket();
        Observable<ServiceResult<RequestCharmSwitch>> request = api.charmSwitch(roomUid, operatorUid, giftRecoderId, ticket)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        execute(request, callback);
    }

    /**
     * 房间的魅力值配置
     */
    public void requestCharmInfo(long roomUid, long operatorUid, ApiCallback<CharmValueBean> callback) {
        // No ticket is sent here: the read request carries only the two ids, as query parameters.
        Observable<ServiceResult<CharmValueBean>> request = api.charmInfo(roomUid, operatorUid)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        execute(request, callback);
    }

    interface Api {

        @GET("room/charm")
        Observable<ServiceResult<CharmValueBean>> charmInfo(@Query("roomUid") long roomUid, @Query("uid") long uid);

        /**
         * Form-encoded POST, so the ids and the ticket go in the request body. giftRecoderId is
         * sent under the field name roomId.
         */
        @FormUrlEncoded
        @POST("room/charm/switch")
        Observable<ServiceResult<RequestCharmSwitch>> charmSwitch(@Field("roomUid") long roomUid,
                                                                 @Field("uid") long uid,
                                                                 @Field("roomId") long roomId,
                                                                 @Field("ticket") String ticket);
    }
}
