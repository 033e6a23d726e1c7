/*
 * Builds the client's outgoing messages as JSON and sends them through MessageSender to the shared
 * WebSocketClient. Each message names the current uid as senderid and carries a type string. The
 * init, purse and check requests carry nothing more, while online adds device and ticket details
 * and bottom_pour adds a bet attachment. One shared instance comes from getInstance or its alias
 * get.
 */
package com.evdeza.websocket.sender;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evdeza.papa.utils.AppUtils;
import com.evdeza.papa.utils.DeviceUtils;
import com.evdeza.papa.utils.GsonUtils;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.websocket.bean.HeartBeatBean;
import com.evdeza.xchat_core.websocket.bean.OnlineBean;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import java.util.HashMap;
import java.util.Map;

public class LotteryMessageSender extends MessageSender {

    private static volatile LotteryMessageSender instance = null;


    private LotteryMessageSender() {
    }

    public static LotteryMessageSender getInstance() {

        if (instance == null) {
            synchronized (LotteryMessageSender.class) {
                if (instance == null) {
                    instance = new LotteryMessageSender();
                }
            }
        }
        return instance;
    }

    public static LotteryMessageSender get() {
        return getInstance();
    }

    /**
     * 网页里兑换魔豆成功：重新取钱包，魔豆数随 purse 的回复更新
     */
    public void notifyExchangeSuccess() {
        // Just resends the purse request; SeedAttachmentParser.parseMsyType maps a "purse" message
        // to GetMagicBetsBean.
        sendPurse();
    }

    /**
     * 发送上线
     */
    public void sendOnline() {
        String deviceType = DeviceUtils.getDeviceType();
        String deviceApiVersion = DeviceUtils.getApiVersion() + "";
        String appExt = AppUtils.getAppVersionName();
        StringBuffer sb = new StringBuffer();
        // appExt joins three parts with semicolons, so type "X", API level 28 and version "1.0"
        // give "X;28;1.0".
        sb.append(deviceType).append(";").append(deviceApiVersion).append(";").append(appExt);

        OnlineBean onLineBean = new OnlineBean();
        onLineBean.setSenderid(CoreManager2.getCore(IAuthCore.class).getCurrentUid());
        onLineBean.setType("online");
        onLineBean.setContent(DeviceUtils.getDeviceInfo());
        onLineBean.setClientType("Android");
        onLineBean.setAppExt(sb.toString());
        // The ticket travels in the message body as well as in the connection URL.
        onLineBean.setTicket(CoreManager2.getCore(IAuthCore.class).getTicket());
        send(new Gson().toJson(onLineBean, OnlineBean.class));
    }

    public void sendPing() {
        HeartBeatBean bean = new HeartBeatBean();
        bean.setSenderid(CoreManager2.getCore(IAuthCore.class).getCurrentUid());
        bean.setType("ping");
        send(new GsonBuilder().disableHtmlEscaping().create().toJson(bean, HeartBeatBean.class));
    }

    public void sendInit() {
        Map<String, Object> map = new HashMap<>();
        map.put("senderid", CoreManager2.getCore(IAuthCore.class).getCurrentUid());
        map.put("type", "init");
        send(GsonUtils.toJson(map));
    }

    /**
     * 底部下注
     */
    public void sendBottomPour(int bet_status, int[] hat_sudoku_ids, int magic_bean_num) {
        Map<String, Object> map = new HashMap<>();
        map.put("senderid", CoreManager2.getCore(IAuthCore.class).getCurrentUid());
        map.put("type", "bottom_pour");
        Map<String, Object> attachMap = new HashMap<>();
        attachMap.put("bet_status", bet_status);
        // The key is singular but holds the whole id array, which is written as a JSON array.
        attachMap.put("hat_sudoku_id", hat_sudoku_ids);
        attachMap.put("magic_bean_num", magic_bean_num);
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        // room_uid is added only when a current room is known; otherwise the key is absent from
        // attach.
        if (roomInfo != null) {
            attachMap.put("room_uid", roomInfo.getUid());
        }
        map.put("attach", attachMap);
        // Sends {senderid, type "bottom_pour", attach {...}}; the key order follows HashMap
        // iteration and is not fixed.
        send(GsonUtils.toJson(map));
    }

    /**
     * 获取钱包信息
     */
    public void sendPurse() {
        Map<String, Object> map = new HashMap<>();
        map.put("senderid", CoreManager2.getCore(IAuthCore.class).getCurrentUid());
        map.put("type", "purse");
        send(GsonUtils.toJson(map));
    }

    public void sendCheck() {
        Map<String, Object> map = new HashMap<>();
        map.put("senderid", CoreManager2.getCore(IAuthCore.class).getCurrentUid());
        map.put("type", "check");
        send(GsonUtils.toJson(map));
    }


}
