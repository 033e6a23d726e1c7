/*
 * Callbacks for loading the list of head-wear decorations, with a failure callback that carries no
 * details.
 */
package com.evdeza.xchat_core.market.view;

import com.evdeza.papa.libcommon.base.MvpView;
import com.evdeza.xchat_core.market.bean.Decoration;

import java.util.List;

public interface HeadWearView extends MvpView {
    void requestHeadWearListSuccess(List<Decoration> headWearList);

    void requestHeadWearListFail();
}
