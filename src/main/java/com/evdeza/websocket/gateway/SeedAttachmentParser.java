/*
 * Turns message text into typed beans in two ways. parse reads a numeric subtype in a first
 * generic pass and then decodes the text again as the matching bean. parseMsyType picks the bean
 * by a main type name the caller already has. Subtypes 4 and 2 also call into SeedBeanManager, and
 * empty input or an unmatched type gives null.
 */
package com.evdeza.websocket.gateway;

import android.text.TextUtils;

import com.evdeza.papa.utils.GsonUtils;
import com.evdeza.xchat_core.manager.SeedBeanManager;
import com.evdeza.xchat_core.websocket.bean.BaseAttachBean;
import com.evdeza.xchat_core.websocket.bean.msg.AttachmentParser;
import com.evdeza.xchat_core.websocket.bean.msg.BottomPourResultBean;
import com.evdeza.xchat_core.websocket.bean.msg.CheckBetsBean;
import com.evdeza.xchat_core.websocket.bean.msg.GetMagicBetsBean;
import com.evdeza.xchat_core.websocket.bean.msg.HotImageBetsBean;
import com.evdeza.xchat_core.websocket.bean.msg.LotteryBean;
import com.evdeza.xchat_core.websocket.bean.msg.SeedInitBean;
import com.evdeza.xchat_core.websocket.bean.msg.StopBetsBean;
import com.evdeza.xchat_core.websocket.bean.msg.StopBetsTimeBean;
import com.evdeza.xchat_core.websocket.bean.msg.TestMsgBean;
import com.evdeza.xchat_core.websocket.bean.msg.WaitBetsTimeBean;

public class SeedAttachmentParser implements AttachmentParser {
    @Override
    public BaseAttachBean parse(String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr)) {
            // This pass only supplies subtype; each branch below decodes the same text again as
            // its concrete class.
            BaseAttachBean bean = GsonUtils.fromJson(jsonStr, BaseAttachBean.class);
            // Subtypes 0 to 4 each map to one bean class; any other value falls out of the switch
            // and returns null.
            switch (bean.subtype) {
                case 3:
                    return (WaitBetsTimeBean) GsonUtils.fromJson(jsonStr, WaitBetsTimeBean.class);
                case 4:
                    LotteryBean lotteryBean = GsonUtils.fromJson(jsonStr, LotteryBean.class);
                    // The lottery result is stored in SeedBeanManager before it is returned, so it
                    // is kept there whatever the caller does with the bean.
                    SeedBeanManager.getInstance().setCurrentLotteryBean(lotteryBean);
                    return lotteryBean;
                case 2:
                    StopBetsBean stopBetsBean = GsonUtils.fromJson(jsonStr, StopBetsBean.class);
                    // Passes the message's hatSudokuId to SeedBeanManager.getLottery; any result
                    // is not used here.
                    SeedBeanManager.getInstance().getLottery(stopBetsBean.hatSudokuId);
                    return stopBetsBean;

                case 0:
                    return (TestMsgBean) GsonUtils.fromJson(jsonStr, TestMsgBean.class);

                case 1:
                    return (StopBetsTimeBean) GsonUtils.fromJson(jsonStr, StopBetsTimeBean.class);
            }
        }
        return null;
    }

    @Override
    public BaseAttachBean parseMsyType(String mainType, String jsonStr) {
        // Both strings must be non-empty, and names match exactly, so "init" gives a SeedInitBean
        // while "Init" gives null.
        if (!TextUtils.isEmpty(mainType) && !TextUtils.isEmpty(jsonStr)) {
            if ("init".equals(mainType)) {
                return (SeedInitBean)GsonUtils.fromJson(jsonStr, SeedInitBean.class);
            } else if ("bottom_pour".equals(mainType)) {
                return   (BottomPourResultBean)GsonUtils.fromJson(jsonStr, BottomPourResultBean.class);
            } else if ("purse".equals(mainType)) {
                return  (GetMagicBetsBean)GsonUtils.fromJson(jsonStr,GetMagicBetsBean.class);
            } else if ("hot".equals(mainType)) {
                return  (HotImageBetsBean)GsonUtils.fromJson(jsonStr, HotImageBetsBean.class);
            } else if ("check".equals(mainType)) {
                return (CheckBetsBean)GsonUtils.fromJson(jsonStr, CheckBetsBean.class);
            }
        }
        return null;
    }

}
