/*
 * Updates the game screen as messages arrive: initial state, countdowns, betting stop, bet
 * results, magic bean grants, hot image updates, bet checks, config and toasts.
 */
package com.evdeza.xchat_core.room.view;

import com.evdeza.papa.libcommon.base.MvpView;
import com.evdeza.xchat_core.room.bean.PopConfig;
import com.evdeza.xchat_core.websocket.bean.msg.BottomPourResultBean;
import com.evdeza.xchat_core.websocket.bean.msg.CheckBetsBean;
import com.evdeza.xchat_core.websocket.bean.msg.GetMagicBetsBean;
import com.evdeza.xchat_core.websocket.bean.msg.HotImageBetsBean;
import com.evdeza.xchat_core.websocket.bean.msg.SeedInitBean;
import com.evdeza.xchat_core.websocket.bean.msg.StopBetsBean;
import com.evdeza.xchat_core.websocket.bean.msg.StopBetsTimeBean;
import com.evdeza.xchat_core.websocket.bean.msg.WaitBetsTimeBean;

/**
 * 种子（猜帽子）游戏页（SeedBeanActivity），由 SeedBeanPresenter 按 WebSocket 消息驱动。
 */
public interface SeedBeanIView extends MvpView {

    void initPage(SeedInitBean initBean);

    /**
     * Stop-betting and wait countdown data arrive together in one call.
     */
    void uploadTime(StopBetsTimeBean stopBetsTimeBean, WaitBetsTimeBean waitBetsTimeBean);

    void showToast(String message);

    void stopBets(StopBetsBean stopBetsBean);

    void bottomPourResult(BottomPourResultBean bean);

    void getMagicBeanSuccess(GetMagicBetsBean bean);

    /**
     * Carries no data; it only signals that the draw happened.
     */
    void lotteryResult();

    void updateHotImage(HotImageBetsBean bean);

    void requestConfigSuccess(PopConfig config);

    /**
     * Passes the bet-check message on to the screen.
     */
    void checkBets(CheckBetsBean bean);
}
