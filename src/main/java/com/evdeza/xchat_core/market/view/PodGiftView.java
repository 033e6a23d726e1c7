/*
 * Callbacks for loading the list of pod gifts; the failure callback carries no details.
 */
package com.evdeza.xchat_core.market.view;

import com.evdeza.papa.libcommon.base.MvpView;
import com.evdeza.xchat_core.market.bean.PodGift;

import java.util.List;

public interface PodGiftView extends MvpView {
    void requestGiftListSuccess(List<PodGift> giftList);

    void requestGiftListFail();
}
