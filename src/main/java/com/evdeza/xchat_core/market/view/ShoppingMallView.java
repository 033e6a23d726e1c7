/*
 * Callbacks driven by ShoppingMallPresent, with one success and one failure method for each
 * request: wearing state, gifting, pod info, pod exchange and buying. Where a failure carries a
 * code, it is the response status code, or -1 when none is available.
 */
package com.evdeza.xchat_core.market.view;

import com.evdeza.papa.libcommon.base.MvpView;
import com.evdeza.xchat_core.market.bean.Decoration;
import com.evdeza.xchat_core.market.bean.PodInfo;
import com.evdeza.xchat_core.user.bean.UserInfo;

public interface ShoppingMallView extends MvpView {
    void changeDecorationStateSuccess(UserInfo userInfo,int operateType);

    void changeDecorationStateFailed(String msg);

    void sendDecorationSuccess(UserInfo targetUser);

    void sendDecorationFailed(int statusCode, String errorStr);

    void requestPodsInfoSuccess(PodInfo podInfo);

    void requestPodsInfoFail(String errorStr);

    void exchangePodsSuccess(String msg);

    void exchangePodsFail(String errorStr);

    void buyDecorationSuccess(Decoration goods);

    void buyDecorationFailed(int code, String msg);
}
