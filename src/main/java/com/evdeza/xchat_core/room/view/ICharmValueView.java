/*
 * Success and failure callbacks for two separate requests, the charm switch and the charm info;
 * failures carry only the error text.
 */
package com.evdeza.xchat_core.room.view;

import com.evdeza.papa.libcommon.base.MvpView;
import com.evdeza.xchat_core.room.bean.CharmValueBean;
import com.evdeza.xchat_core.room.bean.RequestCharmSwitch;

/**
 * 魅力值设置页（CharmValueSettigActivity），由 CharmValuePresenter 驱动。
 */
public interface ICharmValueView extends MvpView {

    void requestCharmSwitchSuccess(RequestCharmSwitch requestCharmSwitch);

    void requestCharmSwitchFaile(String error);

    void requestCharmInfoSuccess(CharmValueBean data);

    void requestCharmInfoFaile(String error);
}
