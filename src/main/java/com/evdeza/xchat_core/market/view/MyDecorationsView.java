/*
 * Callbacks for buying a decoration and changing whether it is worn. operateType uses the same
 * codes that ShoppingMallPresent sends its view: 0 for worn and 1 for taken off.
 */
package com.evdeza.xchat_core.market.view;

import com.evdeza.papa.libcommon.base.MvpView;
import com.evdeza.xchat_core.market.bean.Decoration;
import com.evdeza.xchat_core.user.bean.UserInfo;

public interface MyDecorationsView extends MvpView {

    void buyDecorationSuccess(Decoration goods);

    void buyDecorationFailed(int code, String msg);

    void changeDecorationStateSuccess(UserInfo userInfo, int operateType);

    void changeDecorationStateFailed(String msg);
}
