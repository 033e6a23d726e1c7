/*
 * Callbacks for a screen that loads a list of car decorations; the failure callback carries no
 * details.
 */
package com.evdeza.xchat_core.market.view;

import com.evdeza.papa.libcommon.base.MvpView;
import com.evdeza.xchat_core.market.bean.Decoration;

import java.util.List;

public interface CarView extends MvpView {

    void requestCarListSuccess(List<Decoration> carList);

    void requestCarListFail();
}
