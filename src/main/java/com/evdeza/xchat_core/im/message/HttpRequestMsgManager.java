/*
 * Collects request ids, drops any id found among the most recently seen ones, fetches the messages
 * for the rest through ApiManage, decrypts each returned string into a JSON array of chat room
 * messages and hands them to IMNetEaseManager. Messages whose attachment carries a positive delay
 * are instead given to the thread pool, where each task sleeps for that delay and then posts the
 * message to a Handler that delivers it alone. Callers queue ids with addRequestId and then call
 * startRequest, which empties the shared id list under the instance lock. One lazily created
 * instance is shared through getInstance.
 */
package com.evdeza.xchat_core.im.message;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.evdeza.papa.libcommon.callback.ApiCallback;
import com.evdeza.papa.utils.DesUtils;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.im.chat.ChatRoomMessageCustom;
import com.evdeza.xchat_core.im.custom.bean.CustomAttachParser;
import com.evdeza.xchat_core.im.custom.bean.CustomAttachment;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.threadpool.ThreadPoolFactory;
import com.evdeza.xchat_core.threadpool.manager.ThreadTaskObject;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Api获取消息管理
 */
public class HttpRequestMsgManager {
    /**
     * Pending request ids, filled by addRequestId and drained by startRequest while holding the
     * instance lock.
     */
    private ArrayList<String> mList;
    private HttpRequestMsgManager() {
        mList = new ArrayList<>();
        mMessageList = new LinkedList<>();
        // Attachments reach this parser from a payload that was already decrypted as a whole,
        // which is why it is built with setAlreadyDes(true).
        customAttachParser = new CustomAttachParser().setAlreadyDes(true);
        // The no-argument Handler constructor binds to the Looper of the thread that first calls
        // getInstance, so delayed messages are delivered on that thread.
        delayHandler = new DelayHandler();
    }
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile HttpRequestMsgManager msgManager;

    public static HttpRequestMsgManager getInstance() {
        if (msgManager == null) {
            synchronized (HttpRequestMsgManager.class) {
                // Checked again inside the lock because another thread may have created the
                // instance while this one waited.
                if (msgManager == null) {
                    msgManager = new HttpRequestMsgManager();
                }
            }
        }
        return msgManager;
    }

    /**
     * 添加消息id列表
     */
    public synchronized void addRequestId(String requestId) {
        mList.add(requestId);
    }

    /**
     * 清除消息id列表
     */
    public synchronized void clearIds() {
        mList.clear();
    }

    private CustomAttachParser customAttachParser;

    /**
     * 最近的消息id，用于去重
     */
    private LinkedList<String> mMessageList;

    private DelayHandler delayHandler;

    /**
     * 获取消息重复
     */
    public boolean isIdenticalMessage(String msg) {
        // Empty or null ids are never treated as duplicates and are never stored.
        if (TextUtils.isEmpty(msg)) {
            return false;
        }
        //与最近保存的消息对比是否有相同消息
        boolean isIdentical = false;
        Iterator<String> iterator = mMessageList.iterator();
        while (iterator.hasNext()) {
            String cMsg_ = iterator.next();
            if (cMsg_.equals(msg)) {
                isIdentical = true;
                Logger.e("----消息重复---");
                break;
            }
        }
        //最多保留10条
        if (mMessageList.size() >= 10) {
            mMessageList.remove(0);
        }
        if (!isIdentical) {
            mMessageList.add(msg);
        }
        return isIdentical;
    }

    /**
     * 开始获取消息请求
     */
    public void startRequest() {
        if (mList.size() > 0) {
            List<String> list = new ArrayList<>();
            // Filtering and clearing under one lock means ids added during this step wait for the
            // next call. A queue of [a, a] sends only a single a, because the first a is recorded
            // before the second is checked.
            synchronized (this) {
                for (String requestId : mList) {
                    if (!isIdenticalMessage(requestId)) {
                        list.add(requestId);
                    }
                }
                clearIds();
            }
            // If every queued id was a recent duplicate, no API call is made.
            if (list.size() == 0) {
                Logger.e("api消息id重复");
                return;
            }
            ApiManage.getImMsg(list, new ApiCallback<List<String>>() {
                @Override
                public void onSuccess(List<String> messageList) {
                    try {
                        String decryptMessageList = null;
                        ChatRoomMessageCustom custom = null;
                        List<ChatRoomMessage> customs = null;
                        List<ChatRoomMessageCustom> delayCustoms = null;
                        JSONArray jsonArray = null;
                        // Each returned string is one encrypted JSON array holding one or more
                        // messages.
                        for (String message : messageList) {
                            decryptMessageList = DesUtils.decryptWithDefaultKey(message);
                            Logger.e("http获取的解密消息=" + decryptMessageList);
                            jsonArray = JSONArray.parseArray(decryptMessageList);
                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    custom = new ChatRoomMessageCustom();
                                    JSONObject messageObj = jsonArray.getJSONObject(i);
                                    // Missing keys leave the matching fields of the message at
                                    // their defaults.
                                    if (messageObj.containsKey("roomId")) {
                                        custom.sessionId = messageObj.getString("roomId");
                                    }
                                    if (messageObj.containsKey("fromAccount")) {
                                        custom.setFromAccount(messageObj.getString("fromAccount"));
                                    }
                                    if (messageObj.containsKey("attach")) {
                                        JSONObject attachObj = messageObj.getJSONObject("attach");
                                        custom.setAttachment(customAttachParser.parse(attachObj.toJSONString()));
                                    }
                                    CustomAttachment attachment = (CustomAttachment) custom.getAttachment();
                                    // A positive delay routes the message to delayOperation. No
                                    // attachment, or a delay of zero or less, means it is
                                    // delivered at once.
                                    if (attachment != null && attachment.getDelayed() > 0) {
                                        if (delayCustoms == null) {
                                            delayCustoms = new ArrayList<>();
                                        }
                                        delayCustoms.add(custom);
                                    } else {
                                        if (customs == null) {
                                            customs = new ArrayList<>();
                                        }
                                        customs.add(custom);
                                    }
                                }
                            }
                        }
                        // Immediate messages go out in one batch before any delayed task is
                        // scheduled.
                        if (customs != null && customs.size() > 0) {
                            IMNetEaseManager.get().dealHttpChatMessage(customs);
                        }
                        if (delayCustoms != null && delayCustoms.size() > 0) {
                            delayOperation(delayCustoms);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(int code, String error) {
                    Logger.e("获取消息接口失败：code=" + code + "  error=" + error);
                }
            });
        }
    }

    /**
     * 延时分发带延时的消息
     */
    private void delayOperation(List<ChatRoomMessageCustom> delayCustomMsgs) {
        if (delayCustomMsgs != null && delayCustomMsgs.size() > 0) {
            // One pool task per message, so each one waits out its own delay independently of the
            // others.
            for (ChatRoomMessageCustom msg : delayCustomMsgs) {
                ThreadPoolFactory.getThreadPoolManager().addTask(new ThreadTaskObject() {
                    @Override
                    public void run() {
                        super.run();
                        CustomAttachment attachment = (CustomAttachment) msg.getAttachment();
                        if (attachment != null && attachment.getDelayed() > 0) {
                            try {
                                Logger.e("延时时间==" + attachment.getDelayed());
                                // getDelayed is passed straight to Thread.sleep, so it is read as
                                // milliseconds. If the sleep is interrupted, the message is still
                                // delivered, just earlier.
                                Thread.sleep(attachment.getDelayed());
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // Message.obtain takes a message from Android's pool instead of allocating
                        // a new one.
                        Message message = Message.obtain();
                        message.obj = msg;
                        delayHandler.sendMessage(message);
                    }
                });
            }
        }
    }

    /**
     * Being a static nested class, it holds no implicit reference to the manager.
     */
    private static class DelayHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only ChatRoomMessage objects are delivered. Each is wrapped in a one-element list so
            // it goes through the same dealHttpChatMessage path as the immediate batch.
            if (msg != null && msg.obj instanceof ChatRoomMessage) {
                ChatRoomMessage message = (ChatRoomMessage) msg.obj;
                List<ChatRoomMessage> chatRoomMessages = new ArrayList<>();
                chatRoomMessages.add(message);
                IMNetEaseManager.get().dealHttpChatMessage(chatRoomMessages);
            }
        }
    }
}
