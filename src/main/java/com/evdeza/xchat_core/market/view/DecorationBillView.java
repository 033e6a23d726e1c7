/*
 * Callbacks for loading decoration purchase bill records, with a failure callback that carries no
 * details.
 */
package com.evdeza.xchat_core.market.view;

import com.evdeza.papa.libcommon.base.MvpView;
import com.evdeza.xchat_core.market.bean.DecorationBill;

import java.util.List;

public interface DecorationBillView extends MvpView {
    void requestBillListSuccess(List<DecorationBill> buyDecorationInfoList);

    void requestBillListFail();
}
