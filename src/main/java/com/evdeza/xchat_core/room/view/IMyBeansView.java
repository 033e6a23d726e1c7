/*
 * Gets the results of MyBeansPresenter's two requests, win records and pod info; a null pod
 * payload arrives as requestPodInfoFail, never as a success.
 */
package com.evdeza.xchat_core.room.view;

import com.evdeza.papa.libcommon.base.MvpView;
import com.evdeza.xchat_core.market.bean.PodInfo;
import com.evdeza.xchat_core.room.bean.Lottery;

import java.util.List;

/**
 * 我的种子（MyBeansActivity），由 MyBeansPresenter 驱动。
 */
public interface IMyBeansView extends MvpView {

    void requestMyBeansSuccess(List<Lottery> data);

    void requestMyBeansFail(String error);

    void requestPodInfoSuccess(PodInfo podInfo);

    void requestPodInfoFail(String error);
}
