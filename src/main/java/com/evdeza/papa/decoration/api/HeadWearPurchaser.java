/*
 * Buys a headwear for the current user. buyHeadWear sends the headwear id and a day count together
 * with the current uid and ticket, and returns the server's string result as a Single.
 */
package com.evdeza.papa.decoration.api;

import com.evdeza.papa.base.BaseModel;
import com.evdeza.papa.libcommon.net.http.ServiceFactory;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.decoration.Api;
import com.evdeza.xchat_core.utils.net.ErrorConsumer;
import com.evdeza.xchat_core.utils.net.RxHelper;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import io.reactivex.Single;

public class HeadWearPurchaser extends BaseModel {

    private Api api;

    public HeadWearPurchaser() {
        api = ServiceFactory.create(Api.class);
    }

    /**
     * The uid and ticket are read when this method is called, not when the Single is subscribed.
     */
    public Single<String> buyHeadWear(String id, String days) {
        return api.buyMyHeadWear(CoreManager2.getCore(IAuthCore.class).getCurrentUid() + "", id, days,
                CoreManager2.getCore(IAuthCore.class).getTicket())
                .compose(RxHelper.singleMainResult(true))
                .doOnError(new ErrorConsumer(true));
    }


}
