/*
 * Shares a chat room link or a picture to a WeChat chat, WeChat Moments, a QQ friend or QQ Zone,
 * chosen by shareType 1 to 4. A room share first fetches the title, content, URL and image from
 * the server for the current user and room, then hands them to the platform SDK. A picture share
 * uses the given bitmap and local path directly. The sendRoomMessage flag records which kind of
 * share was started last, so that when shareSuccess is called, a room share also posts a tip
 * message into the current chat room. Listeners get onShareRoom on success and onShareRoomFail on
 * failure.
 */
package com.evdeza.xchat_core.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.evdeza.papa.libcommon.net.http.ServiceFactory;
import com.evdeza.papa.utils.AppUtils;
import com.evdeza.papa.utils.ToastUtils;
import com.evdeza.papa.utils.image.ImageLoader;
import com.evdeza.xchat_core.OldHttpObserver;
import com.evdeza.xchat_core.auth.BaseUiListener;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.response.RequestError;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.im.custom.bean.RoomTipAttachment;
import com.evdeza.xchat_core.im.room.IIMRoomCore;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.share.bean.ShareInfo;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.BaseCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import io.reactivex.Single;

import java.util.ArrayList;

import retrofit2.http.GET;
import retrofit2.http.Query;

public class ShareCoreImpl extends BaseCore implements IShareCore {
    /**
     * Service for the share-info endpoint declared in the nested Api interface, built once per
     * instance by ServiceFactory.
     */
    private final Api api = ServiceFactory.create(Api.class);
    /**
     * Set to true at the end of platformShareRoom and to false at the end of sharePicture;
     * shareSuccess reads it to decide whether to post the room tip. It holds only the latest
     * share, so a later picture share clears a pending room share.
     */
    private boolean sendRoomMessage = false;
    /**
     * QQ SDK handle, used for the install check and for the QQ friend and Qzone calls.
     */
    private Tencent mTencent = null;
    /**
     * WeChat API handle, registered with the app id in the constructor before any request is sent
     * through it.
     */
    private IWXAPI wxApi = null;

    /**
     * Builds both SDK handles from getContext() when the core is created, so the share methods use
     * them without null checks; registerApp runs right after createWXAPI on the same handle.
     */
    public ShareCoreImpl() {
        //这里的appID，请在QQ开放平台上进行申请。
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getContext());

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        // 这里的appID，请在微信开放平台上进行申请。
        wxApi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID");

        // 将该app注册到微信
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    public void shareRoom(Activity activity, final int shareType, final long roomUid, String roomTitle) {
        // Read once at call time, so the request uses whichever user is logged in when the share
        // starts.
        final long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();

        // The request runs on the io scheduler, and both callbacks run on the Android main thread,
        // where platformShareRoom shows toasts and starts SDK screens.
        api.getShareInfo(uid, roomUid)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<ServiceResult<ShareInfo>>() {
                    @Override
                    public void onFail(RequestError e) {
                        notifyClients(IShareCoreClient.class, "onShareRoomFail");
                    }

                    @Override
                    public void onSuccess(ServiceResult<ShareInfo> data) {
                        // A completed HTTP call can still carry a failed service result; only
                        // isSuccess() leads on to a platform share.
                        if (data.isSuccess()) {
                            final ShareInfo shareInfo = data.getData();
                            platformShareRoom(activity, shareType, shareInfo, roomUid);
                        } else {
                            notifyClients(IShareCoreClient.class, "onShareRoomFail");
                        }
                    }
                });
    }

    /**
     * Dispatches on shareType: 1 is a WeChat chat, 2 is WeChat Moments, 3 is a QQ friend, 4 is
     * Qzone, and any other value shares nothing. Each branch first checks that the target app is
     * installed; if it is not, a toast is shown and the method returns before the room flag is
     * set. The WeChat branches send only after the thumbnail loads, so returning from this method
     * does not mean the request has gone out.
     */
    public void platformShareRoom(Activity activity, int shareType, final ShareInfo shareInfo, long roomUid) {
        switch (shareType) {
            case 1: //微信好友
                if (!wxApi.isWXAppInstalled()) {
                    ToastUtils.show("\u672a\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef");
                    return;
                }

                WXWebpageObject webObject = new WXWebpageObject();
                // The page object carries the link; the title and description come from the
                // server-provided ShareInfo.
                webObject.webpageUrl = shareInfo.getUrl();
                final WXMediaMessage wxMsg = new WXMediaMessage(webObject);
                wxMsg.title = shareInfo.getTitle();
                wxMsg.description = shareInfo.getContent();

                // The request is sent only once the thumbnail has loaded. If the image fails,
                // nothing is sent and clients are notified of the failure.
                ImageLoader.loadBitmap(shareInfo.getImage(), new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onReady(Bitmap bitmap) {
                        // Scales to a fixed 150 x 150 thumbnail whatever the aspect ratio, so a
                        // 600 x 300 cover is squashed to 150 x 150; filtering is on to smooth the
                        // downscale.
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);

                        wxMsg.setThumbImage(thumbBmp);

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // A millisecond timestamp serves as the transaction id, so shares started
                        // in different milliseconds get distinct ids.
                        req.transaction = String.valueOf(System.currentTimeMillis());
                        req.message = wxMsg;
                        // WXSceneSession targets a single chat; this scene is the only difference
                        // from case 2.
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        wxApi.sendReq(req);
                    }

                    @Override
                    public void onFailed() {
                        notifyClients(IShareCoreClient.class, "onShareRoomFail");
                    }
                });

                break;
            // Same flow as case 1, but posted with WXSceneTimeline.
            case 2: //微信朋友圈
                if (!wxApi.isWXAppInstalled()) {
                    ToastUtils.show("\u672a\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef");
                    return;
                }
                WXWebpageObject webObject2 = new WXWebpageObject();
                webObject2.webpageUrl = shareInfo.getUrl();
                final WXMediaMessage wxmMsg = new WXMediaMessage(webObject2);
                wxmMsg.title = shareInfo.getTitle();
                wxmMsg.description = shareInfo.getContent();
                ImageLoader.loadBitmap(shareInfo.getImage(), new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onReady(Bitmap bitmap) {
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);

                        wxmMsg.setThumbImage(thumbBmp);

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = String.valueOf(System.currentTimeMillis());
                        req.message = wxmMsg;
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        wxApi.sendReq(req);
                    }

                    @Override
                    public void onFailed() {
                        notifyClients(IShareCoreClient.class, "onShareRoomFail");
                    }
                });
                break;
            case 3: //QQ好友
                if (!mTencent.isQQInstalled(getContext())) {
                    ToastUtils.show("\u672a\u5b89\u88c5QQ\u5ba2\u6237\u7aef");
                    return;
                }
                // The QQ SDK reads these Bundle keys by name. Unlike the Qzone branch, imageUrl
                // here is a single string, not a list.
                Bundle params = new Bundle();
                params.putString("imageUrl", shareInfo.getImage());
                params.putString("appName", AppUtils.getPackageName2());
                params.putString("title", shareInfo.getTitle());//必传
                params.putString("targetUrl", shareInfo.getUrl());
                params.putString("summary", shareInfo.getContent());
                // BaseUiListener is passed in to receive the SDK's result callbacks for this
                // share.
                mTencent.shareToQQ(activity, params, new BaseUiListener());
                break;
            case 4: //QQ空间
                if (!mTencent.isQQInstalled(getContext())) {
                    ToastUtils.show("\u672a\u5b89\u88c5QQ\u5ba2\u6237\u7aef");
                    return;
                }
                Bundle params1 = new Bundle();
                //这条分享消息被好友点击后的跳转URL。
                params1.putString("targetUrl", shareInfo.getUrl());
                //分享的标题。
                params1.putString("title", shareInfo.getTitle());
                //分享的摘要。
                params1.putString("summary", shareInfo.getContent());
                params1.putString("appName", AppUtils.getPackageName2());
                //分享的图片, 以ArrayList<String>的类型传入
                ArrayList<String> imageUrls = new ArrayList<String>();
                // Only one entry goes into the list: the server-provided image.
                imageUrls.add(shareInfo.getImage());
                params1.putStringArrayList("imageUrl", imageUrls);
                mTencent.shareToQzone(activity, params1, new BaseUiListener());
                break;
            default:
                break;
        }
        // Reached only when no install check returned early, including for an unmatched shareType.
        // It marks the share as a room share, so shareSuccess will also post the room tip.
        sendRoomMessage = true;
    }

    /**
     * Shares a ready image. The WeChat branches embed the bitmap itself, while the QQ branches
     * send only localPath, so callers need both for all four types. A null bitmap skips every
     * branch, QQ included. The room flag is cleared on every path except an early return for a
     * missing app.
     */
    @Override
    public void sharePicture(int shareType, Bitmap bitmap, String localPath, Activity activity) {
        if (bitmap != null) {
            switch (shareType) {
                case 1: //微信好友
                    if (!wxApi.isWXAppInstalled()) {
                        ToastUtils.show("\u672a\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef");
                        return;
                    }

                    // WXImageObject holds the full bitmap, and the 150 x 150 thumbnail set below
                    // is a separate scaled bitmap for the preview.
                    WXImageObject imageObject = new WXImageObject(bitmap);

                    WXMediaMessage wxMediaMessage = new WXMediaMessage(imageObject);

                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);

                    wxMediaMessage.setThumbImage(thumbBmp);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The "img" prefix keeps picture transaction ids apart from room-share ids,
                    // which are the bare timestamp.
                    req.transaction = "img" + System.currentTimeMillis();//transaction字段用于唯一标识一个请求
                    req.message = wxMediaMessage;
                    req.scene = SendMessageToWX.Req.WXSceneSession;

                    wxApi.sendReq(req);
                    break;
                case 2: //微信朋友圈
                    if (!wxApi.isWXAppInstalled()) {
                        ToastUtils.show("\u672a\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef");
                        return;
                    }
                    WXImageObject imageObject2 = new WXImageObject(bitmap);

                    WXMediaMessage wxMediaMessage2 = new WXMediaMessage(imageObject2);

                    Bitmap thumbBmp2 = Bitmap.createScaledBitmap(bitmap, 150, 150, true);

                    wxMediaMessage2.setThumbImage(thumbBmp2);
                    SendMessageToWX.Req req2 = new SendMessageToWX.Req();
                    req2.transaction = "img" + System.currentTimeMillis();//transaction字段用于唯一标识一个请求
                    req2.message = wxMediaMessage2;
                    req2.scene = SendMessageToWX.Req.WXSceneTimeline;

                    wxApi.sendReq(req2);
                    break;
                case 3: //QQ好友
                    if (!mTencent.isQQInstalled(getContext())) {
                        ToastUtils.show("\u672a\u5b89\u88c5QQ\u5ba2\u6237\u7aef");
                        return;
                    }
                    Bundle params = new Bundle();
                    // Picture shares to a QQ friend pass the file path, not the bitmap.
                    params.putString("imageLocalUrl", localPath);
                    params.putString("appName", AppUtils.getPackageName2());
                    //分享类型
                    params.putInt("req_type", 5);
                    mTencent.shareToQQ(activity, params, new BaseUiListener());
                    break;
                case 4: //QQ空间
                    if (!mTencent.isQQInstalled(getContext())) {
                        ToastUtils.show("\u672a\u5b89\u88c5QQ\u5ba2\u6237\u7aef");
                        return;
                    }
                    Bundle params2 = new Bundle();
                    //分享类型
                    params2.putInt("req_type", 3);
                    params2.putInt("cflag", 1);
                    ArrayList<String> imageUrls = new ArrayList<String>();
                    imageUrls.add(localPath);
                    params2.putStringArrayList("imageUrl", imageUrls);
                    // Qzone picture shares go through publishToQzone, whereas room links use
                    // shareToQzone; the path is wrapped in a one-element list.
                    mTencent.publishToQzone(activity, params2, new BaseUiListener());
                    break;
                default:
                    break;
            }
        }
        // Cleared even when bitmap is null or shareType is unmatched, so a following shareSuccess
        // only notifies listeners and posts no room tip.
        sendRoomMessage = false;
    }

    /**
     * Called when a share has succeeded. If the last share started was a room share, it first
     * posts the tip message, then it notifies listeners with onShareRoom in every case.
     */
    @Override
    public void shareSuccess() {
        if (sendRoomMessage) {
            //分享成功发送IM给房间用户
            sendShareRoomTipMsg();
        }

        //分享成功通知
        notifyClients(IShareCoreClient.class, "onShareRoom");

    }

    /**
     * The message is not forwarded; listeners get onShareRoomFail with no arguments, the same as
     * for a fetch failure.
     */
    @Override
    public void shareFail(String msg) {
        notifyClients(IShareCoreClient.class, "onShareRoomFail");
    }

    /**
     * Declares GET /app/share/room with uid and roomUid as query parameters. For example, uid 1001
     * and roomUid 2002 request /app/share/room?uid=1001&roomUid=2002 and return one ServiceResult
     * wrapping a ShareInfo.
     */
    interface Api {
        @GET("/app/share/room")
        Single<ServiceResult<ShareInfo>> getShareInfo(@Query("uid") long uid, @Query("roomUid") long roomUid);
    }

    /**
     * 分享直播间
     */
    private void sendShareRoomTipMsg() {
        // Targets the room the user is currently in, as held by AvRoomDataManager, not the roomUid
        // passed to shareRoom; with no current room, nothing is sent.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }

        // Target nickname comes from the user cache, keyed by the room's uid; a cache miss skips
        // the tip without any notice.
        UserInfo userInfo = CoreManager2.getCore(IUserCore.class).getCacheUserInfoByUid(roomInfo.getUid());
        if (roomInfo == null || userInfo == null) {
            return;
        }

        // The sharer is the logged-in user, whose cached profile supplies the nickname; a cache
        // miss again drops the tip.
        long shareUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        UserInfo shareUser = CoreManager2.getCore(IUserCore.class).getCacheUserInfoByUid(shareUid);
        if (shareUser == null) {
            return;
        }
        // The attachment is built with two fixed ints; it records the sharer as uid and nick and
        // the room's uid and nickname as the target.
        RoomTipAttachment roomTipAttachment = new RoomTipAttachment(2, 21);
        roomTipAttachment.setUid(shareUid);
        roomTipAttachment.setNick(shareUser.getNick());
        roomTipAttachment.setTargetUid(roomInfo.getUid());
        roomTipAttachment.setTargetNick(userInfo.getNick());
        // The chat room id is the room's roomId as a string; for example, roomId 88 becomes "88".
        ChatRoomMessage msg = ChatRoomMessageBuilder.createChatRoomCustomMessage(String.valueOf(roomInfo.getRoomId()), roomTipAttachment);
        CoreManager2.getCore(IIMRoomCore.class).sendMessage(msg, null);
    }

    /**
     * 分享直播间
     * @param roomUid
     */
    private void sendShareRoomTipMsg(long roomUid) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }

        UserInfo userInfo = CoreManager2.getCore(IUserCore.class).getCacheUserInfoByUid(roomInfo.getUid());
        if (roomInfo == null || userInfo == null) {
            return;
        }

        long shareUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        UserInfo shareUser = CoreManager2.getCore(IUserCore.class).getCacheUserInfoByUid(shareUid);
        RoomTipAttachment roomTipAttachment = new RoomTipAttachment(2, 21);
        roomTipAttachment.setUid(shareUid);
        roomTipAttachment.setNick(shareUser.getNick());
        roomTipAttachment.setTargetUid(roomInfo.getUid());
        roomTipAttachment.setTargetNick(userInfo.getNick());
        ChatRoomMessage msg = ChatRoomMessageBuilder.createChatRoomCustomMessage(String.valueOf(roomInfo.getRoomId()), roomTipAttachment);
        CoreManager2.getCore(IIMRoomCore.class).sendMessage(msg, null);
    }
}
