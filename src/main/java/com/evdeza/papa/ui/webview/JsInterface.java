/*
 * Exposes app functions to JavaScript in a WebView. The @JavascriptInterface methods mostly return
 * app state to the page as strings or ints: the login ticket, uid, device id, current room, notch
 * and navigation heights, and app version. Others start screens, post bus events or write the
 * clipboard. The host activity creates one instance with its WebView and Activity, and may call
 * setPosition so that getPosition reports a page position back. Voice recording keeps state across
 * two calls: startRecode creates the recorder and the output file, then stopRecode stops that
 * recorder and uploads that file.
 */
package com.evdeza.papa.ui.webview;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.netease.nim.uikit.common.util.log.LogUtil;
import com.evdeza.papa.AppNavigator;
import com.evdeza.papa.avroom.activity.AVRoomActivity;
import com.evdeza.papa.libcommon.rxbus.RxBus;
import com.evdeza.papa.ui.pay.ChargeActivity;
import com.evdeza.papa.ui.widget.ShareDialog;
import com.evdeza.papa.utils.AppUtils;
import com.evdeza.papa.utils.DensityUtils;
import com.evdeza.papa.utils.GsonUtils;
import com.evdeza.papa.utils.NavigationBarUtils;
import com.evdeza.papa.utils.NotchUtils;
import com.evdeza.websocket.sender.LotteryMessageSender;
import com.evdeza.xchat_core.UriProvider;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.common.WebJsBeanInfo;
import com.evdeza.xchat_core.config.AppEventBusBean;
import com.evdeza.xchat_core.file.IFileCore;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.evdeza.xchat_framework.util.util.DeviceUtils;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class JsInterface {

    private static final String TAG = "a";

    /**
     * Page position supplied by the host through setPosition. It stays 0 until set and reaches
     * JavaScript only as text through getPosition.
     */
    private int position;

    /**
     * Both constructors store the same object twice: once as context, for starting screens, and
     * once as activity, for finishing and UI-thread work. They differ only in the parameter type.
     */
    public JsInterface(WebView webView, CommonWebViewActivity activity) {
        this.webView = webView;
        this.activity = activity;
        context = activity;
    }

    public JsInterface(WebView webView, Activity activity) {
        this.webView = webView;
        this.activity = activity;
        context = activity;
    }

    public void setPosition(int position){
        this.position = position;
    }

    private Context context;
    private WebView webView;
    private Activity activity;

    /**
     * An empty uid is ignored. A non-numeric uid makes Long.parseLong throw, and that is caught
     * and only printed, so the page gets no error and no screen opens.
     */
    @JavascriptInterface
    public void openPersonPage(String uid) {
        LogUtil.i(TAG,"openPersonPage："+uid);
        if (!TextUtils.isEmpty(uid)) {
            try {
                long curUid = Long.parseLong(uid);
                AppNavigator.startUserInfo(context, curUid);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void openChargePage() {
        if (context!=null){
            ChargeActivity.start(context);
        }
    }

    /**
     * Finishes the host only while it is not destroyed, so a late call from the page does nothing.
     */
    @JavascriptInterface
    public void goBack() {
        if (activity != null && !activity.isDestroyed()){
            activity.finish();
        }
    }

    /**
     * The bridge calls this on its own thread, so the dialog is built and shown on the main thread.
     */
    @JavascriptInterface
    public void openSharePage() {

        if (activity!=null){
            activity.runOnUiThread(() -> {
                ShareDialog shareDialog = new ShareDialog(activity);
                shareDialog.setOnShareListener((CommonWebViewActivity) activity);
                shareDialog.show();
            });
        }
    }

    @JavascriptInterface
    public void openPurse() {
        LogUtil.i(TAG,"openPurse：");
    }

    /**
     * Follows the same parsing rule as openPersonPage, and passes the parsed number to
     * AVRoomActivity.enterRoomByType.
     */
    @JavascriptInterface
    public void openRoom(String uid) {
        LogUtil.i(TAG,"openRoom："+uid);
        if (!TextUtils.isEmpty(uid)) {
            try {
                long roomUid = Long.parseLong(uid);
                AVRoomActivity.enterRoomByType(context, roomUid);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public String getTicket() {
        String ticket = CoreManager2.getCore(IAuthCore.class).getTicket();
        return ticket;
    }

    @JavascriptInterface
    public String getDeviceId() {
        String deviceId = DeviceUtils.getDeviceId(BasicConfig.INSTANCE.getAppContext());
        return deviceId;
    }

    /**
     * Returns null rather than "0" when there is no current room or its uid is 0, so the page
     * never receives 0 as a room id.
     */
    @JavascriptInterface
    public String getRoomUid() {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null && roomInfo.getUid() != 0) {
            return String.valueOf(roomInfo.getUid());
        } else {
            return null;
        }
    }


    /**
     * Unlike getRoomUid, this returns the number even when it is 0.
     */
    @JavascriptInterface
    public String getUid() {
        long currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        return String.valueOf(currentUid);
    }

    /**
     * 获取页面位置
     */
    @JavascriptInterface
    public String getPosition() {
        return String.valueOf(position);
    }

    /**
     * Uses the application context, so it does not depend on the host activity. The clip is
     * labelled "text" and replaces the current primary clip.
     */
    @JavascriptInterface
    public void clipboardToPhone(String text) {
        ClipboardManager clipboard = (ClipboardManager) BasicConfig.INSTANCE.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", text); // 创建普通字符型ClipData
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * Recorder state shared by startRecode and stopRecode. recorder is null after a failed start
     * or a stop. recordFile keeps the path of the latest started recording for upload.
     */
    private File recordFile;
    private MediaRecorder recorder;

    /**
     * MediaRecorder needs this order: audio source, output format, output file, encoder, prepare,
     * start. Output goes to <app music dir>/wewawa/wewawa-<millis>.amr, so each call writes a new
     * file. If the source or prepare fails, the recorder is released and the page gets false.
     */
    @JavascriptInterface
    public boolean startRecode() {

        recorder = new MediaRecorder();
        // 设置音频的来源（麦克风）
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        } catch (RuntimeException e) {
            // Without the microphone permission the source fails with a plain RuntimeException.
            Log.i(TAG,"设置录音源失败");
            e.printStackTrace();
            recorder.release();
            recorder = null;
            return false;
        }
        // The target directory is a "wewawa" folder inside the app-specific music directory. mkdir
        // creates only that last level, and its result is only logged.
        File myRecAudioDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC).getAbsolutePath()
                + File.separator + "wewawa");
        if (!myRecAudioDir.exists()) {
            boolean result = myRecAudioDir.mkdir();
            Log.e(TAG, "startRecode: mkdirResult: " + result);
        }
        recordFile = new File(myRecAudioDir.getAbsolutePath(), "wewawa" + "-" + System.currentTimeMillis() + ".amr");
        Log.i(TAG, "startRecode: myRecAudioFile path: " + recordFile.getAbsolutePath());
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setOutputFile(recordFile.getAbsolutePath());
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        try {
            recorder.prepare();
        } catch (IOException e) {
            Log.e(TAG, "准备失败");
            e.printStackTrace();
            recorder.release();
            recorder = null;
            return false;
        }
        recorder.start();
        Log.i(TAG, "开始录音...");
        return true;
    }

    /**
     * Requires a successful startRecode first. It stops, resets and releases the recorder so the
     * AMR file is complete. It then blocks the calling thread until the file core's upload
     * finishes, and returns the URL of the uploaded file to the page.
     */
    @JavascriptInterface
    public String stopRecode() {
        recorder.stop();
        recorder.reset();
        recorder.release();
        recorder = null;
        Log.i(TAG, "停止录音");
        String url = CoreManager2.getCore(IFileCore.class).uploadFile(recordFile.getAbsolutePath()).blockingGet();
        Log.i(TAG, "stopRecord: url: " + url);
        return url;
    }

    /**
     * The bridge passes only strings, so the page sends its navigation info as JSON text. It is
     * wrapped in WebJsInfoHolder and posted on RxBus for subscribers.
     */
    @JavascriptInterface
    public void initNav(String infoJson) {
        Log.e(TAG, "initNav: ");
        RxBus.get().post(new WebJsInfoHolder().setInfo(GsonUtils.fromJson(infoJson, WebJsBeanInfo.class)));
    }

    /**
     * Returns NotchUtils' value without conversion, whereas getNavigationHeight converts to dp.
     */
    @JavascriptInterface
    public int getNotchHeight() {
        int notchHeight = NotchUtils.getNotchHeight(context);
        return notchHeight;
    }

    @JavascriptInterface
    public String getAppVersion() {
        return AppUtils.getAppVersionName();
    }

    @JavascriptInterface
    public void successMagicBeanExchange(){
        LotteryMessageSender.get().notifyExchangeSuccess();
    }

    /**
     * Joins the server base URL and the page path with a slash, so "rank/index.html" becomes
     * <server>/rank/index.html. That URL then opens in a new WebViewActivity.
     */
    @JavascriptInterface
    public void openNewPage(String url){
        String pageUrl = UriProvider.getServerUrl().concat("/" + url);
        WebViewActivity.start(activity, pageUrl);
    }

    /**
     * Posts an AppEventBusBean whose two fields hold the same key string, for EventBus subscribers
     * to react to.
     */
    @JavascriptInterface
    public void goToPoundBoxV2() {
        EventBus.getDefault().post(new AppEventBusBean("tag_refresh_illusion_box_h5_bug_key", "tag_refresh_illusion_box_h5_bug_key"));
    }

    /**
     * 获取封装的导航条高度
     * @return
     */
    @JavascriptInterface
    public int getNavigationHeight(){
        int navBarHeight = NavigationBarUtils.getNavBarHeight(context);
        //将手机实际的导航栏高度转为dp值返回给js使用
        if(navBarHeight>0){//如果存在导航栏，则处理一下
            navBarHeight = DensityUtils.px2dp(navBarHeight);
        }
        Logger.e("虚拟导航高度="+navBarHeight);
        return navBarHeight;
    }

    /**
     * 返回当前登录用户的papa号
     * @return
     */
    @JavascriptInterface
    public String getPapaNo(){
        // Reads only the cached login user, so it returns "" until that user info is cached. The
        // number becomes text through string concatenation.
        UserInfo userInfo = CoreManager2.getCore(IUserCore.class).getCacheLoginUserInfo();
        if(userInfo != null){
            return userInfo.getPapaNo()+"";
        }
        return "";
    }

}
