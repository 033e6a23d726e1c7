/*
 * Keeps the gift catalogue for a voice-room app, sends gifts through a Retrofit API, and replays
 * gift chat-room messages as room events. A single lazily built instance holds the catalogue,
 * loaded first from DemoCache and then refreshed from the server, together with a notice list and
 * a queue of pending gift attachments. Each send method calls an endpoint, adjusts local gold or
 * knapsack counts on success, and may post a chat-room message. Incoming and self-sent gift
 * attachments go into the queue, and a Handler turns them into RoomEvents on the chat-room event
 * stream, one every 150 ms.
 */
package com.evdeza.xchat_core.gift;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.stetho.common.LogUtil;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.evdeza.papa.libcommon.callback.ApiCallback;
import com.evdeza.papa.libcommon.net.http.ServiceFactory;
import com.evdeza.papa.libcommon.utils.ListUtils;
import com.evdeza.papa.libcommon.util.TimeUtils;
import com.evdeza.xchat_core.DemoCache;
import com.evdeza.xchat_core.OldHttpObserver;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.response.RequestError;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.exception.GiftOutOfDateException;
import com.evdeza.xchat_core.exception.NeedRechargeException;
import com.evdeza.xchat_core.exception.UnKnowException;
import com.evdeza.xchat_core.im.custom.bean.CustomAttachment;
import com.evdeza.xchat_core.im.custom.bean.GiftAttachment;
import com.evdeza.xchat_core.im.custom.bean.MultiGiftAttachment;
import com.evdeza.xchat_core.im.room.IIMRoomCore;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.BaseMvpModel;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.pay.IPayCore;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.statistic.LogFactory;
import com.evdeza.xchat_core.statistic.StatisticManager;
import com.evdeza.xchat_core.statistic.protocol.LogProtocol;
import com.evdeza.xchat_core.utils.net.ErrorConsumer;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.config.BasicConfig;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * <p>  礼物模块
 * <p>  1.礼物相关等弹窗需要从@{@link #requestGiftInfos}中拿到
 * 2.礼物的播放逻辑@{@link #onReceiveChatRoomMessages}
 */
public class GiftModel extends BaseMvpModel {
    /**
     * Volatile so the double-checked lock in get() never exposes a half-built instance to another
     * thread.
     */
    private static volatile GiftModel model;
    /**
     * In-memory catalogue. requestGiftInfos replaces it as a whole on each successful reply, and
     * findGiftInfoById and addNewGift read or extend it.
     */
    private GiftListInfo giftListInfo;
    /**
     * Filled only by updateGiftNotifyList. getNotifyInfoList hands out this same list object, so
     * callers see later refreshes.
     */
    private List<GiftNotifyInfo> notifyInfoList;
    /**
     * Retrofit proxy used by every request. It is rebuilt in changeBaseUrl, so requests made after
     * a base-URL change use the new proxy.
     */
    private Api api;
    /**
     * Drains giftQueue. It is created in the constructor, so the queue can only be drained once
     * construction has finished.
     */
    private UiHandler handler;
    /**
     * Gift attachments waiting to be turned into RoomEvents, oldest first. It is non-empty exactly
     * while a delayed handler message is pending.
     */
    private List<CustomAttachment> giftQueue;

    /**
     * Type sent in place of the normal room type when pkWichRound is 2 in the PK send methods.
     */
    public final int SEND_GIFT_TYPE_TEAM_BLUE = 6;
    /**
     * Type sent by the PK send methods for any pkWichRound other than 2, for example 1 or 3.
     */
    public final int SEND_GIFT_TYPE_TEAM_RED = 7;

    @Override
    public void changeBaseUrl() {
        // The base class step runs first, then the proxy is rebuilt from ServiceFactory.
        super.changeBaseUrl();
        api = ServiceFactory.create(Api.class);
    }

    /**
     * Order matters here. api must exist before requestGiftInfos() is called, and the cached list
     * is read first so lookups work before the network reply arrives.
     */
    private GiftModel() {
        notifyInfoList = new ArrayList<>();
        api = ServiceFactory.create(Api.class);
        giftListInfo = DemoCache.readGiftList();
        giftQueue = new ArrayList<>();
        // Fire-and-forget refresh. On success the doOnSuccess inside requestGiftInfos overwrites
        // giftListInfo and the cache.
        requestGiftInfos().subscribe();
        // The no-argument Handler constructor binds to the Looper of the thread running this
        // constructor, meaning whichever thread first calls get().
        handler = new UiHandler(this);
    }

    /**
     * Double-checked locking. The unsynchronized first check avoids locking once the instance
     * exists, and the second check inside the lock stops two racing threads from each building
     * one.
     */
    public static GiftModel get() {
        if (model == null) {
            synchronized (GiftModel.class) {
                if (model == null) {
                    model = new GiftModel();
                }
            }
        }
        return model;
    }

    /**
     * Static nested class holding only a weak reference, so pending delayed messages do not keep
     * the model reachable. A message arriving after collection is dropped.
     */
    private static class UiHandler extends Handler {
        WeakReference<GiftModel> mReference;

        UiHandler(GiftModel giftModel) {
            mReference = new WeakReference<GiftModel>(giftModel);
        }

        @Override
        public void handleMessage(Message msg) {
            GiftModel giftModel = mReference.get();
            if (giftModel == null) {
                return;
            }
            super.handleMessage(msg);
            // Each message dispatches at most one attachment. With three attachments queued
            // together, they fire about 150, 300 and 450 ms after the first was added.
            if (giftModel.giftQueue.size() > 0) {
                CustomAttachment customAttachment = giftModel.giftQueue.remove(0);
                if (customAttachment != null) {
                    giftModel.parseChatRoomAttachment(customAttachment);
                }
            }

            // Schedules the next tick only while items remain. An empty queue stops the chain, and
            // addGiftMessage restarts it.
            if (giftModel.giftQueue.size() > 0) {
                sendEmptyMessageDelayed(0, 150);
            }
        }
    }

    /**
     * Only the add that makes the size 1 schedules a message. Later adds ride on the chain already
     * running, so the queue never has two parallel timers.
     */
    private void addGiftMessage(CustomAttachment customAttachment) {
        //礼物队列 每150ms 执行一次
        giftQueue.add(customAttachment);
        if (giftQueue.size() == 1) {
            handler.sendEmptyMessageDelayed(0, 150);
        }
    }


    /**
     * Retrofit endpoint declarations. The sendV3 and knapsack POSTs are form-encoded, while
     * sendSealGift sends its values as query parameters on a POST.
     */
    interface Api {

        /**
         * Full gift catalogue, used by requestGiftInfos.
         */
        @GET("/gift/listV2")
        Single<ServiceResult<GiftListInfo>> requestGiftInfos();

        /**
         * Single-target room gift paid in gold. type and roomUid come from the room send methods.
         */
        @FormUrlEncoded
        @POST("/gift/sendV3")
        Single<ServiceResult<GiftReceiveInfo>> sendRoomGift(@Field("giftId") int giftId,
                                                       @Field("targetUid") long targetUid,
                                                       @Field("uid") long uid,
                                                       @Field("giftNum") int giftNum,
                                                       @Field("ticket") String ticket,
                                                       @Field("type") int type,
                                                       @Field("roomUid") long roomUid,
                                                       @Field("msg") String msg);

        /**
         * Same path as sendRoomGift but without roomUid. It is used for private gifts with type 2
         * or 4.
         */
        @FormUrlEncoded
        @POST("/gift/sendV3")
        Single<ServiceResult<GiftReceiveInfo>> sendP2PGift(@Field("giftId") int giftId,
                                                      @Field("targetUid") long targetUid,
                                                      @Field("uid") long uid,
                                                      @Field("giftNum") int giftNum,
                                                      @Field("ticket") String ticket,
                                                      @Field("type") int type,
                                                      @Field("msg") String msg);

        /**
         * Knapsack gifts of the user, with uid passed as a string query value.
         */
        @GET("backpack/listUserBackpack")
        Single<ServiceResult<List<GiftInfo>>> getGiftKnapList(@Query("uid") String uid);


        /**
         * Knapsack counterpart of sendRoomGift. The private send methods also use it, passing
         * roomUid 0.
         */
        @FormUrlEncoded
        @POST("/gift/sendBackpackGift")
        Single<ServiceResult<GiftReceiveInfo>> sendRoomKnapGift(@Field("giftId") int giftId,
                                                           @Field("targetUid") long targetUid,
                                                           @Field("uid") long uid,
                                                           @Field("giftNum") int giftNum,
                                                           @Field("ticket") String ticket,
                                                           @Field("type") int type,
                                                           @Field("roomUid") long roomUid,
                                                           @Field("msg") String msg);


        /**
         * Whole-mic gift paid in gold. targetUids is a single pre-built string sent as one form
         * field.
         */
        @FormUrlEncoded
        @POST("/gift/sendWholeMicroV3")
        Single<ServiceResult<MultiGiftReceiveInfo>> sendMultiGift(@Field("giftId") int giftId,
                                                             @Field("targetUids") String targetUids,
                                                             @Field("uid") long uid,
                                                             @Field("giftNum") int giftNum,
                                                             @Field("ticket") String ticket,
                                                             @Field("roomUid") long roomUid,
                                                             @Field("msg") String msg);


        /**
         * Knapsack counterpart of sendMultiGift with the same fields.
         */
        @FormUrlEncoded
        @POST("/gift/sendBackpackGiftToWholeMicro")
        Single<ServiceResult<MultiGiftReceiveInfo>> sendMultiKnapGift(@Field("giftId") int giftId,
                                                                 @Field("targetUids") String targetUids,
                                                                 @Field("uid") long uid,
                                                                 @Field("giftNum") int giftNum,
                                                                 @Field("ticket") String ticket,
                                                                 @Field("roomUid") long roomUid,
                                                                 @Field("msg") String msg);


        /**
         * Gift box listing returned by requestGiftBoxInfos.
         */
        @GET("gift/box")
        Single<ServiceResult<GiftBoxInfo>> getGiftBoxList();


        /**
         * Sends a gift-box item. The item is chosen by containerId and id, so no giftId is sent.
         */
        @FormUrlEncoded
        @POST("/gift/sendGiftBox")
        Single<ServiceResult<GiftReceiveInfo>> sendRoomGiftBox(@Field("targetUid") long targetUid,
                                                          @Field("uid") long uid,
                                                          @Field("giftNum") int giftNum,
                                                          @Field("ticket") String ticket,
                                                          @Field("type") int type,
                                                          @Field("roomUid") long roomUid,
                                                          @Field("roomId") long roomId,
                                                          @Field("containerId") long containerId,
                                                          @Field("id") long id);


        /**
         * Seal gift endpoint. Unlike the other sends it takes no ticket.
         */
        @POST("gift/seal/give")
        Single<ServiceResult<String>> sendSealGift(@Query("type") int type,
                                              @Query("roomUid") long roomUid,
                                              @Query("uid") long uid,
                                              @Query("giftNum") int giftNum,
                                              @Query("giftId") int giftId,
                                              @Query("targetUids") String targetUids);


        /**
         * List behind getStampGiftList.
         */
        @GET("gift/seal/list")
        Single<ServiceResult<List<GiftInfo>>> getStampGiftList();


        //通知消息列表
        @GET("notify/getList")
        Single<ServiceResult<List<GiftNotifyInfo>>> getNotifyList(@Query("uid") String uid,
                                                             @Query("ticket") String ticket);
    }


    /**
     * Returns a cold Single, so the request and the cache update run only when someone subscribes.
     * A reply that is not a success leaves both the field and the cache unchanged.
     */
    public Single<ServiceResult<GiftListInfo>> requestGiftInfos() {
        return api.requestGiftInfos()
                .compose(new Transformer<>())
                .doOnSuccess(serviceResponse -> {
                    if (serviceResponse.isSuccess()) {

                        giftListInfo = serviceResponse.getData();
                        DemoCache.saveGiftList(giftListInfo);
                    }
                });
    }


    /**
     * Current uid is turned into text by concatenating it with an empty string. The raw
     * ServiceResult is returned without the shared Transformer or any side effect.
     */
    public Single<ServiceResult<List<GiftInfo>>> requestKnapGiftInfos() {
        return api.getGiftKnapList(
                CoreManager2.getCore(IAuthCore.class).getCurrentUid() + "");
    }


    /**
     * Plain pass-through. The caller handles threading and result codes.
     */
    public Single<ServiceResult<GiftBoxInfo>> requestGiftBoxInfos() {
        return api.getGiftBoxList();
    }


    /**
     * Plain pass-through, like requestGiftBoxInfos.
     */
    public Single<ServiceResult<List<GiftInfo>>> getStampGiftList() {
        return api.getStampGiftList();
    }


    /**
     * Returns a new list holding only gifts whose giftType is 2. The GiftInfo objects themselves
     * are shared with the catalogue.
     */
    public List<GiftInfo> getGiftInfosByType() {
        if (giftListInfo != null && giftListInfo.getGift() != null && giftListInfo.getGift().size() > 0) {
            List<GiftInfo> giftInfos = new ArrayList<>();


            for (int i = 0; i < giftListInfo.getGift().size(); i++) {
                GiftInfo giftInfo = giftListInfo.getGift().get(i);
                if (giftInfo.getGiftType() == 2) {
                    giftInfos.add(giftInfo);
                }
            }


            return giftInfos;
        }
        // With no catalogue loaded, this starts a refresh and returns an empty list, so a later
        // call may return data.
        requestGiftInfos().subscribe();
        return new ArrayList<>();
    }


    /**
     * Entry point for chat-room messages. A null or empty list is ignored.
     */
    public void onReceiveChatRoomMessages(List<ChatRoomMessage> messages) {
        if (messages != null && messages.size() > 0) {
            for (ChatRoomMessage message : messages) {
                LogUtil.w("onReceiveChatRoomMessages", "count--->" + messages.size());
                if (message.getMsgType() == MsgTypeEnum.custom) {
                    // The cast is applied to every custom-type message before its first-level
                    // value is checked.
                    CustomAttachment customAttachment = (CustomAttachment) message.getAttachment();
                    // Only first-level values 3 and 12 are queued; parseChatRoomAttachment handles
                    // exactly these two.
                    if (customAttachment.getFirst() == 3 ||
                            customAttachment.getFirst() == 12) {
                        addGiftMessage(customAttachment);
                    }
                }
            }
        }
    }


    /**
     * Sent messages take the same queued path as received ones, so the sender's client raises the
     * same RoomEvents.
     */
    public void onSendRoomMessageSuccess(ChatRoomMessage message) {
        if (message.getMsgType() == MsgTypeEnum.custom) {
            CustomAttachment customAttachment = (CustomAttachment) message.getAttachment();
            if (customAttachment.getFirst() == 3 ||
                    customAttachment.getFirst() == 12) {

                addGiftMessage(customAttachment);
            }
        }
    }


    /**
     * Value 3 is cast to GiftAttachment and value 12 to MultiGiftAttachment. Each becomes a
     * RoomEvent carrying its receive info on the chat-room event stream.
     */
    private void parseChatRoomAttachment(CustomAttachment customAttachment) {

        if (customAttachment.getFirst() == 3) {
            GiftAttachment giftAttachment = (GiftAttachment) customAttachment;
            IMNetEaseManager.get().getChatRoomEventObservable().onNext(
                    new RoomEvent().setEvent(RoomEvent.RECEIVE_GIFT)
                            .setGiftReceiveInfo(giftAttachment.getGiftReceiveInfo()));
        } else if (customAttachment.getFirst() == 12) {
            MultiGiftAttachment giftAttachment = (MultiGiftAttachment) customAttachment;
            IMNetEaseManager.get().getChatRoomEventObservable().onNext(
                    new RoomEvent().setEvent(RoomEvent.RECEIVE_MULTI_GIFT)
                            .setMultiGiftReceiveInfo(giftAttachment.getMultiGiftReceiveInfo()));
        }
    }


    /**
     * Broadcasts a single-gift result to the current room. It does nothing when there is no
     * current room or the info is null.
     */
    private void sendGiftMessage(GiftReceiveInfo info) {
        RoomInfo currentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (currentRoomInfo != null && info != null) {
            long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
            // The first-level value 3 makes onReceiveChatRoomMessages and onSendRoomMessageSuccess
            // queue this attachment.
            GiftAttachment customAttachment = new GiftAttachment(3, 31);
            customAttachment.setUid(uid + "");
            customAttachment.setGiftReceiveInfo(info);
            GiftInfo giftInfo = findGiftInfoById(info.getGiftId());
            // The local catalogue entry wins only when it exists and has a gift URL. Otherwise the
            // GiftInfo from the server reply is kept.
            info.setGiftInfo(giftInfo == null || TextUtils.isEmpty(giftInfo.getGiftUrl()) ? info.getGiftInfo() : giftInfo);
            // The room id is sent as text built by string concatenation.
            ChatRoomMessage chatRoomMessage = ChatRoomMessageBuilder.createChatRoomCustomMessage(currentRoomInfo.getRoomId() + "", customAttachment);
            IIMRoomCore netEaseCore = CoreManager2.getCore(IIMRoomCore.class);
            // Both callbacks only record a statistics log with the room, sender, receiver and
            // count. The send result is not reported to callers.
            netEaseCore.sendMessage(chatRoomMessage, new ApiCallback<ChatRoomMessage>() {
                @Override
                public void onSuccess(ChatRoomMessage data) {
                    StatisticManager.Instance().sendAliyunLog(LogFactory.create(LogProtocol.LogLevel.LEVEL_VERBOSE, LogProtocol.Topic.TOPIC_BUSINESS_LOG, LogProtocol.Event.EVENT_GIFT_CHANNEL)
                            .append("result", "true")
                            .append("room_id", String.valueOf(currentRoomInfo.getRoomId()))
                            .append("senderUid", String.valueOf(info.getUid()))
                            .append("receiveUid", String.valueOf(info.getTargetUid()))
                            .append("number", String.valueOf(info.getGiftNum()))
                            .append("send_time", TimeUtils.getCurrentTime()));
                }


                @Override
                public void onFail(int code, String error) {
                    StatisticManager.Instance().sendAliyunLog(LogFactory.create(LogProtocol.LogLevel.LEVEL_ERROR, LogProtocol.Topic.TOPIC_BUSINESS_LOG, LogProtocol.Event.EVENT_GIFT_CHANNEL)
                            .append("result", "false")
                            .append("room_id", String.valueOf(currentRoomInfo.getRoomId()))
                            .append("senderUid", String.valueOf(info.getUid()))
                            .append("receiveUid", String.valueOf(info.getTargetUid()))
                            .append("number", String.valueOf(info.getGiftNum()))
                            .append("send_time", TimeUtils.getCurrentTime()));
                }
            });
        }
    }


    /**
     * Multi-gift version of sendGiftMessage. It returns early without a room or info and sends
     * with a null callback, so its outcome is not logged.
     */
    private void sendMultiGiftMessage(MultiGiftReceiveInfo info) {
        RoomInfo currentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (currentRoomInfo == null || info == null) {
            return;
        }
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        // The first-level value 12 routes this attachment to the MultiGiftAttachment branch when
        // it is replayed.
        MultiGiftAttachment customAttachment = new MultiGiftAttachment(12, 121);
        customAttachment.setUid(uid + "");
        GiftInfo giftInfo = findGiftInfoById(info.getGiftId());
        // Same rule as in sendGiftMessage: the catalogue entry is used only if it exists and has a
        // URL.
        info.setGiftInfo(giftInfo == null || TextUtils.isEmpty(giftInfo.getGiftUrl()) ? info.getGiftInfo() : giftInfo);
        customAttachment.setMultiGiftAttachment(info);
        ChatRoomMessage chatRoomMessage = ChatRoomMessageBuilder.createChatRoomCustomMessage(currentRoomInfo.getRoomId() + "", customAttachment);
        IIMRoomCore netEaseCore = CoreManager2.getCore(IIMRoomCore.class);
        netEaseCore.sendMessage(chatRoomMessage, null);
    }


    /**
     * Type is fixed at 3. All side effects sit in doOnSuccess, so nothing happens unless the
     * returned Single is subscribed.
     */
    public Single<ServiceResult<GiftReceiveInfo>> sendRoomGiftBox(long targetUid, long roomUid, long roomId, long containerId, long id, int giftNum, int giftPrice) {
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        String ticket = CoreManager2.getCore(IAuthCore.class).getTicket();

        // Captures the instance for the lambda below.
        GiftModel giftModel = GiftModel.this;
        return api.sendRoomGiftBox(targetUid, uid, giftNum, ticket, 3, roomUid, roomId, containerId, id)
                .compose(new Transformer<>())
                .doOnSuccess(giftReceiveInfoServiceResult -> {
                    if (giftReceiveInfoServiceResult.isSuccess()) {
                        // Gold is reduced by giftPrice times giftNum, for example 3 gifts at price
                        // 10 take 30.
                        CoreManager2.getCore(IPayCore.class).minusGold(giftPrice * giftNum);
                        giftModel.sendGiftMessage(giftReceiveInfoServiceResult.getData());
                    } else if (giftReceiveInfoServiceResult.getCode() == ServiceResult.CODE_BALANCE_NOT_ENOUGH) {
                        IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent()
                                .setEvent(RoomEvent.RECHARGE));
                    } else if (giftReceiveInfoServiceResult.getCode() == ServiceResult.CODE_GIFT_OUT_OF_DATE) {
                        IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent()
                                .setEvent(RoomEvent.GIFT_OUT_OF_DATE));
                        // An out-of-date gift triggers a catalogue refresh, so the next lookup
                        // uses current data.
                        giftModel.requestGiftInfos().subscribe();
                    } else {
                        // Any other failure code only shows the server message as a toast.
                        Toast.makeText(BasicConfig.INSTANCE.getAppContext(), giftReceiveInfoServiceResult.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                }).doOnError(new ErrorConsumer(true));
    }


    public Single<ServiceResult<GiftReceiveInfo>> sendRoomGift(int giftId, long targetUid, long roomUid, int giftNum, int giftPrice, String msg, boolean isBag) {
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        String ticket = CoreManager2.getCore(IAuthCore.class).getTicket();
        // Type is 1 when the target is the room owner (targetUid equals roomUid) and 3 otherwise.
        int type = targetUid == roomUid ? 1 : 3;
        Single<ServiceResult<GiftReceiveInfo>> giftCall = api.sendRoomGift(giftId, targetUid, uid, giftNum, ticket, type, roomUid, msg);
        // Both Singles are built, but only the one kept in giftCall is returned to the caller.
        if (isBag) {
            giftCall = api.sendRoomKnapGift(giftId, targetUid, uid, giftNum, ticket, type, roomUid, msg);
        }
        GiftModel giftModel = GiftModel.this;
        return giftCall.compose(new Transformer<>())
                .doOnSuccess(serviceResponse -> {
                    if (serviceResponse.isSuccess()) {
                        // Knapsack sends lower the knapsack count by giftNum. Gold sends lower
                        // gold by giftPrice times giftNum instead.
                        if (isBag) {
                            //背包礼物扣除包中数据
                            CoreManager2.getCore(IPayCore.class).changeGiftKnapMsg(giftNum);
                        } else {
                            CoreManager2.getCore(IPayCore.class).minusGold(giftPrice * giftNum);
                        }
                        // Only a successful send is broadcast to the room as a gift message.
                        giftModel.sendGiftMessage(serviceResponse.getData());
                    } else if (serviceResponse.getCode() == ServiceResult.CODE_BALANCE_NOT_ENOUGH) {
                        IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent()
                                .setEvent(RoomEvent.RECHARGE));
                    } else if (serviceResponse.getCode() == ServiceResult.CODE_GIFT_OUT_OF_DATE) {
                        IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent()
                                .setEvent(RoomEvent.GIFT_OUT_OF_DATE));
                        giftModel.requestGiftInfos().subscribe();
                    } else {
                        Toast.makeText(BasicConfig.INSTANCE.getAppContext(),
                                serviceResponse.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                })
                .doOnError(new ErrorConsumer(true));
    }


    /**
     * Whole-mic gold gift. calcSize multiplies the cost, for example price 10, 2 gifts and 4
     * targets deduct 80.
     */
    public Single<ServiceResult<MultiGiftReceiveInfo>> sendRoomMultiCommonGift(int giftId, String targetUids, long roomUid,
                                                                          int giftNum, int giftPrice, String msg, int calcSize) {
        // An empty targetUids fails at once with an error Single and makes no request.
        if (TextUtils.isEmpty(targetUids)) {
            return Single.error(new Throwable("targetUids is useless"));
        }
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        String ticket = CoreManager2.getCore(IAuthCore.class).getTicket();


        GiftModel giftModel = GiftModel.this;
        return api.sendMultiGift(giftId, targetUids, uid, giftNum, ticket, roomUid, msg)
                .compose(new Transformer<>())
                .doOnSuccess(serviceResponse -> {
                    // Codes other than success, low balance and out of date cause no side effect
                    // here. The caller gets the ServiceResult as it is.
                    if (serviceResponse.isSuccess()) {
                        CoreManager2.getCore(IPayCore.class).minusGold(giftPrice * giftNum * calcSize);
                        giftModel.sendMultiGiftMessage(serviceResponse.getData());


                    } else if (serviceResponse.getCode() == ServiceResult.CODE_BALANCE_NOT_ENOUGH) {
                        IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent()
                                .setEvent(RoomEvent.RECHARGE));
                    } else if (serviceResponse.getCode() == ServiceResult.CODE_GIFT_OUT_OF_DATE) {
                        IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent()
                                .setEvent(RoomEvent.GIFT_OUT_OF_DATE));
                        giftModel.requestGiftInfos().subscribe();
                    }
                })
                .doOnError(new ErrorConsumer(true));
    }

    /**
     * Knapsack variant of the whole-mic send. It has no price, and giftNum times calcSize knapsack
     * items are deducted on success.
     */
    public Single<ServiceResult<MultiGiftReceiveInfo>> sendRoomMultiKnapGift(int giftId, String targetUids, long roomUid,
                                                                        int giftNum, String msg, int calcSize) {
        if (TextUtils.isEmpty(targetUids)) {
            return Single.error(new Throwable("targetUids is useless"));
        }
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        String ticket = CoreManager2.getCore(IAuthCore.class).getTicket();


        GiftModel giftModel = GiftModel.this;
        return api.sendMultiKnapGift(giftId, targetUids, uid, giftNum, ticket, roomUid, msg)
                .compose(new Transformer<>())
                .doOnSuccess(serviceResponse -> {
                    // Only success and out-of-date codes act here. Every other code, low balance
                    // included, reaches the caller untouched.
                    if (serviceResponse.isSuccess()) {
                        //背包礼物扣除
                        CoreManager2.getCore(IPayCore.class).changeGiftKnapMsg(giftNum * calcSize);
                        giftModel.sendMultiGiftMessage(serviceResponse.getData());


                    } else if (serviceResponse.getCode() == ServiceResult.CODE_GIFT_OUT_OF_DATE) {
                        IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent()
                                .setEvent(RoomEvent.GIFT_OUT_OF_DATE));
                        giftModel.requestGiftInfos().subscribe();
                    }
                })
                .doOnError(new ErrorConsumer(true));
    }


    /**
     * The seal send uses a fixed type of 1 and passes no ticket. On success it deducts gold but
     * posts no chat-room message.
     */
    public Single<ServiceResult<String>> sendRoomSealGift(int giftId, String targetUids, long roomUid, int giftPrice, int giftNum, int calcSize) {
        if (TextUtils.isEmpty(targetUids)) {
            return Single.error(new Throwable("targetUids is useless"));
        }
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        return api.sendSealGift(1, roomUid, uid, giftNum, giftId, targetUids)
                .compose(new Transformer<>())
                .doOnSuccess(serviceResponse -> {
                    if (serviceResponse.isSuccess()) {
                        // Cost is giftPrice times giftNum times calcSize, as in
                        // sendRoomMultiCommonGift.
                        CoreManager2.getCore(IPayCore.class).minusGold(giftPrice * giftNum * calcSize);
                    }
                })
                .doOnError(new ErrorConsumer(true));
    }


    /**
     * Private gift with type 2. It changes no gold or knapsack count and sends no room message;
     * results are mapped into errors for the caller.
     */
    public Single<ServiceResult<GiftReceiveInfo>> sendPersonalGift(int giftId, long targetUid, int giftNum, String
            msg, boolean isBag) {
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        String ticket = CoreManager2.getCore(IAuthCore.class).getTicket();
        Single<ServiceResult<GiftReceiveInfo>> p2pCall = api.sendP2PGift(giftId, targetUid, uid, giftNum, ticket, 2, msg);
        // The knapsack path reuses the room knapsack endpoint with roomUid 0. Only the chosen
        // Single is returned.
        Single<ServiceResult<GiftReceiveInfo>> giftCall = isBag ? api.sendRoomKnapGift(giftId, targetUid, uid, giftNum, ticket, 2, 0, msg) : p2pCall;
        return giftCall
                .compose(new Transformer<>())
                .flatMap((ServiceResult<GiftReceiveInfo> serviceResponse) -> {
                    if (serviceResponse.isSuccess()) {
                        return Single.just(serviceResponse);
                    } else if (serviceResponse.getCode() == ServiceResult.CODE_BALANCE_NOT_ENOUGH) {
                        // Low balance becomes NeedRechargeException for the caller to handle.
                        return Single.error(new NeedRechargeException());
                    } else if (serviceResponse.getCode() == ServiceResult.CODE_GIFT_OUT_OF_DATE) {
                        // An out-of-date gift posts the room event as well as failing with
                        // GiftOutOfDateException, but it does not refresh the catalogue.
                        IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent()
                                .setEvent(RoomEvent.GIFT_OUT_OF_DATE));
                        return Single.error(new GiftOutOfDateException());
                    } else {
                        // Every other code becomes UnKnowException and the server message is
                        // dropped.
                        return Single.error(new UnKnowException());
                    }
                })
                .doOnError(new ErrorConsumer(true));
    }


    //私聊送礼物 只针对用户大厅
    public Single<ServiceResult<GiftReceiveInfo>> sendPersonalGiftInHall(int giftId, long targetUid, int giftNum, String
            msg, boolean isBag) {
        // Same flow as sendPersonalGift, with type 4 in place of 2.
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        String ticket = CoreManager2.getCore(IAuthCore.class).getTicket();
        // Type 4 goes to both the private and the knapsack endpoint.
        Single<ServiceResult<GiftReceiveInfo>> p2pCall = api.sendP2PGift(giftId, targetUid, uid, giftNum, ticket, 4, msg);
        Single<ServiceResult<GiftReceiveInfo>> giftCall = isBag ? api.sendRoomKnapGift(giftId, targetUid, uid, giftNum, ticket, 4, 0, msg) : p2pCall;
        return giftCall
                .compose(new Transformer<>())
                .flatMap((ServiceResult<GiftReceiveInfo> serviceResponse) -> {
                    if (serviceResponse.isSuccess()) {
                        return Single.just(serviceResponse);
                    } else if (serviceResponse.getCode() == ServiceResult.CODE_BALANCE_NOT_ENOUGH) {
                        return Single.error(new NeedRechargeException());
                    } else if (serviceResponse.getCode() == ServiceResult.CODE_GIFT_OUT_OF_DATE) {
                        IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent()
                                .setEvent(RoomEvent.GIFT_OUT_OF_DATE));
                        return Single.error(new GiftOutOfDateException());
                    } else {
                        return Single.error(new UnKnowException());
                    }
                })
                .doOnError(new ErrorConsumer(true));
    }


    /**
     * Linear scan returning the first gift with a matching id, or null when there is no catalogue
     * or no match.
     */
    public GiftInfo findGiftInfoById(int giftId) {
        if (giftListInfo != null) {
            for (int i = 0; i < giftListInfo.getGift().size(); i++) {
                GiftInfo giftinfo = giftListInfo.getGift().get(i);
                if (giftinfo.getGiftId() == giftId) {
                    return giftinfo;
                }
            }
        }
        return null;
    }


    //获取通知列表
    public void updateGiftNotifyList() {
        // The observer runs on the main thread because getNotifyList observes there. A failed
        // request leaves the old list in place.
        getNotifyList().subscribe(new OldHttpObserver<ServiceResult<List<GiftNotifyInfo>>>() {
            @Override
            public void onSuccess(ServiceResult<List<GiftNotifyInfo>> serviceResult) {
                // The list is cleared before the success check, so a reply that is not a success
                // leaves the list empty.
                notifyInfoList.clear();
                if (serviceResult.isSuccess()) {
                    List<GiftNotifyInfo> list = serviceResult.getData();
                    notifyInfoList.clear();
                    // A null or empty data list also leaves the notice list empty.
                    if (list != null && list.size() > 0) {
                        notifyInfoList.addAll(list);
                    }
                }
            }


            @Override
            public void onFail(RequestError error) {
            }
        });
    }


    /**
     * Same endpoint choice and deductions as sendRoomGift, with the type taken from pkWichRound.
     * No gift chat-room message is posted on success.
     */
    public Single<ServiceResult<GiftReceiveInfo>> sendRoomGiftByPk(int giftId, long targetUid, long roomUid, int giftNum, int giftPrice, String msg, boolean isBag, int pkWichRound) {
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        String ticket = CoreManager2.getCore(IAuthCore.class).getTicket();
        int type;
        // pkWichRound 2 sends 6. Any other value sends 7.
        type = pkWichRound == 2 ? SEND_GIFT_TYPE_TEAM_BLUE : SEND_GIFT_TYPE_TEAM_RED;

        // The knapsack endpoint replaces this call when isBag is set.
        Single<ServiceResult<GiftReceiveInfo>> giftCall = api.sendRoomGift(giftId, targetUid, uid, giftNum, ticket, type, roomUid, msg);
        if (isBag) {
            giftCall = api.sendRoomKnapGift(giftId, targetUid, uid, giftNum, ticket, type, roomUid, msg);
        }


        return giftCall.compose(new Transformer<>())
                .doOnSuccess(serviceResponse -> {
                    if (serviceResponse.isSuccess()) {
                        if (isBag) {
                            CoreManager2.getCore(IPayCore.class).changeGiftKnapMsg(giftNum);
                        } else {
                            CoreManager2.getCore(IPayCore.class).minusGold(giftPrice * giftNum);
                        }
                    } else if (serviceResponse.getCode() == ServiceResult.CODE_BALANCE_NOT_ENOUGH) {
                        IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent()
                                .setEvent(RoomEvent.RECHARGE));
                    } else if (serviceResponse.getCode() == ServiceResult.CODE_GIFT_OUT_OF_DATE) {
                        IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent()
                                .setEvent(RoomEvent.GIFT_OUT_OF_DATE));
                        // Refreshes the catalogue after an out-of-date reply, as the non-PK sends
                        // do.
                        requestGiftInfos().subscribe();
                    } else {
                        Toast.makeText(BasicConfig.INSTANCE.getAppContext(),
                                serviceResponse.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                })
                .doOnError(new ErrorConsumer(true));
    }

    //送出 礼物盒子礼物 只有room的
    public Single<ServiceResult<GiftReceiveInfo>> sendRoomGiftBoxBypk(long targetUid, long roomUid, long roomId, long containerId, long id, int giftNum, int giftPrice, int pkWichRound) {
        // Gift-box send for PK rounds. It mirrors sendRoomGiftBox but takes its type from
        // pkWichRound and posts no chat-room message.
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        String ticket = CoreManager2.getCore(IAuthCore.class).getTicket();

        // Same round-to-type rule as sendRoomGiftByPk.
        int type = pkWichRound == 2 ? SEND_GIFT_TYPE_TEAM_BLUE : SEND_GIFT_TYPE_TEAM_RED;
        GiftModel giftModel = GiftModel.this;
        return api.sendRoomGiftBox(targetUid, uid, giftNum, ticket, type, roomUid, roomId, containerId, id)
                .compose(new Transformer<>())
                .doOnSuccess(serviceResponse -> {
                    if (serviceResponse.isSuccess()) {
                        // Deducts giftPrice times giftNum on success. There is no knapsack branch
                        // for gift boxes.
                        CoreManager2.getCore(IPayCore.class).minusGold(giftPrice * giftNum);
                    } else if (serviceResponse.getCode() == ServiceResult.CODE_BALANCE_NOT_ENOUGH) {
                        IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent()
                                .setEvent(RoomEvent.RECHARGE));
                    } else if (serviceResponse.getCode() == ServiceResult.CODE_GIFT_OUT_OF_DATE) {
                        IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent()
                                .setEvent(RoomEvent.GIFT_OUT_OF_DATE));
                        giftModel.requestGiftInfos().subscribe();
                    } else {
                        Toast.makeText(BasicConfig.INSTANCE.getAppContext(),
                                serviceResponse.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                }).doOnError(new ErrorConsumer(true));
    }


    /**
     * Sends uid and ticket as query strings. The request runs on the io scheduler and results are
     * delivered on the Android main thread.
     */
    public Single<ServiceResult<List<GiftNotifyInfo>>> getNotifyList() {
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        String ticket = CoreManager2.getCore(IAuthCore.class).getTicket();
        return api.getNotifyList(String.valueOf(uid), ticket)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Ignored when the gift is null or no catalogue is loaded. The non-empty check also guarantees
     * that index 1 below is valid.
     */
    public void addNewGift(GiftInfo giftInfo) {
        if (giftInfo == null || giftListInfo == null || ListUtils.isEmpty(giftListInfo.getGift())) {
            return;
        }
        // Duplicates by id are skipped. A new gift goes in second place, after the first entry.
        if (findGiftInfoById(giftInfo.getGiftId()) == null) {
            giftListInfo.getGift().add(1, giftInfo);
            // The refresh replaces giftListInfo as a whole, so this local insertion lasts only
            // until that reply succeeds.
            requestGiftInfos().subscribe();
        }
    }


    /**
     * Returns the field itself, the same object updateGiftNotifyList clears and refills.
     */
    public List<GiftNotifyInfo> getNotifyInfoList() {
        return notifyInfoList;
    }

    /**
     * First notice whose gift id equals the given long, or null if none matches or the list is
     * empty.
     */
    public GiftNotifyInfo findGiftNotifyInfoById(long giftId) {
        for (GiftNotifyInfo notifyInfo : notifyInfoList) {
            if (giftId == notifyInfo.getGiftId()) {
                return notifyInfo;
            }
        }
        return null;
    }
}
