/*
 * Bootstraps the app process inside Tinker's application-like wrapper. When the base context is
 * attached, multidex and Tinker are installed. onCreate then starts the IM SDK in every process.
 * Only the main process gets the Rx error handler, the Glide tag id, shared config, the HTTP
 * cache, the network service factory, the core services, statistics, deep links and Bugly hotfix
 * setup. The static instance is set at the start of onCreate, and instance() and getRefWatcher
 * both read it.
 */
package com.evdeza.papa.application;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.http.HttpResponseCache;
import android.os.Build;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.request.target.ViewTarget;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.microquation.linkedme.android.LinkedME;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.evdeza.papa.NimMiddleActivity;
import com.evdeza.papa.R;
import com.evdeza.papa.libcommon.net.NetConfig;
import com.evdeza.papa.libcommon.net.http.ServiceFactory;
import com.evdeza.papa.libcommon.utils.AppVersionUtils;
import com.evdeza.papa.libcommon.utils.PhoneUtils;
import com.evdeza.papa.other.activity.SplashActivity;
import com.evdeza.papa.reciever.ConnectiveChangedReceiver;
import com.evdeza.papa.ui.webview.CommonWebViewActivity;
import com.evdeza.papa.utils.AppContext;
import com.evdeza.papa.utils.AppUtils;
import com.evdeza.xchat_core.Constants;
import com.evdeza.xchat_core.CoreRegisterCenter;
import com.evdeza.xchat_core.DemoCache;
import com.evdeza.xchat_core.Env;
import com.evdeza.xchat_core.LoginSyncDataStatusObserver;
import com.evdeza.xchat_core.UriProvider;
import com.evdeza.xchat_core.activity.IActivityCore;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.im.avroom.IAVRoomCore;
import com.evdeza.xchat_core.im.custom.bean.CustomAttachParser;
import com.evdeza.xchat_core.im.custom.bean.CustomAttachment;
import com.evdeza.xchat_core.im.login.IIMLoginCore;
import com.evdeza.xchat_core.im.message.IIMMessageCore;
import com.evdeza.xchat_core.im.notification.INotificationCore;
import com.evdeza.xchat_core.im.room.IIMRoomCore;
import com.evdeza.xchat_core.im.sysmsg.ISysMsgCore;
import com.evdeza.xchat_core.interceptor.NoParamsInterceptor;
import com.evdeza.xchat_core.interceptor.ParamsEncryptionInterceptor;
import com.evdeza.xchat_core.interceptor.ParamsInterceptor;
import com.evdeza.xchat_core.pay.IPayCore;
import com.evdeza.xchat_core.pay.PayModel;
import com.evdeza.xchat_core.realm.IRealmCore;
import com.evdeza.xchat_core.room.auction.IAuctionCore;
import com.evdeza.xchat_core.room.face.IFaceCore;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.utils.SharedPreferenceUtils;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.evdeza.xchat_framework.util.util.DeviceUtils;
import com.evdeza.xchat_framework.util.util.VersionUtil;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.interfaces.BetaPatchListener;
import com.tencent.tinker.loader.app.DefaultApplicationLike;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Map;

/**
 * 自定义 Application
 */
public class XChatApplication extends DefaultApplicationLike {

    public static final String TAG = "XChatApplication";

    /**
     * Assigned at the start of onCreate and null before that, so code that calls instance()
     * earlier, such as during onBaseContextAttached, gets null.
     */
    private static XChatApplication instance;

    /**
     * Stays null unless setupLeakCanary installed LeakCanary, which happens only in a debuggable
     * build's main process and outside the analyzer process.
     */
    private RefWatcher mRefWatcher;

    static {
        // Runs once when the class loads, before any onCreate. Every SmartRefreshLayout created
        // afterwards without its own header or footer gets a Material header with no bezier wave,
        // whose content does not move with the header, and a classic footer with 20-unit
        // drawables.
        SmartRefreshLayout.setDefaultRefreshHeaderCreater((context, layout) -> {
            layout.setEnableHeaderTranslationContent(false);
            MaterialHeader header = new MaterialHeader(context);
            header.setShowBezierWave(false);
            return header;
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreater((context, layout) -> new ClassicsFooter(context).setDrawableSize(20.0f));
    }

    public static XChatApplication instance() {
        return instance;
    }

    public XChatApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        AppContext.init(getApplication());
        // Sits outside the main-process check, so the IM SDK is initialised in every process of
        // the app. options() also stores the notification config in DemoCache as a side effect.
        NIMClient.init(getApplication(), null, options());

        //仅在主进程中初始化
        if (inMainProcess(getApplication())) {

            // From here down to Bugly.init the code runs only in the main process. Rx errors that
            // reach no onError handler are logged here rather than left to RxJava's default
            // handling, which rethrows them on the current thread.
            RxJavaPlugins.setErrorHandler(throwable -> {
                throwable.printStackTrace();
                Log.e(TAG, "the subscribe() method default error handler", throwable);
            });

            // 设置glide内部的tag key，防止和别的地方冲突而引发异常
            ViewTarget.setTagId(R.id.tag_glide);

            // The channel name goes to BasicConfig, the statistics SDK and Bugly. An empty name
            // skips the statistics channel and the Bugly channel calls.
            String channelName = AppUtils.getChannelName();
            // Must run before the IAuthCore lookup below, because init() registers the cores
            // through CoreRegisterCenter.
            init(channelName);

            // The first call passes the application, which creates the instance that the
            // argument-less getInstance() on the next line returns.
            LinkedME.getInstance(getApplication());
            LinkedME.getInstance().setImmediate(false);

            if (!TextUtils.isEmpty(channelName))
                Bugly.setAppChannel(getApplication(), channelName);
            // Hotfix callbacks and upgrade exclusions are configured before Bugly.init, so they
            // are already in place when it starts.
            configTinkerBugly();

            // A uid of 0 or less means no one is logged in, so no user id is attached to reports.
            if (CoreManager2.getCore(IAuthCore.class).getCurrentUid() > 0)
                Bugly.setUserId(getApplication().getApplicationContext(), "" + CoreManager2.getCore(IAuthCore.class).getCurrentUid());
            Bugly.init(getApplication().getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        }

        //解决华为手机崩溃问题
        dealHuaWeiCrash();

        // Runs in every process, after the main-process block.
        Fresco.initialize(getApplication().getApplicationContext());
    }

    /**
     * The brand is compared case-insensitively against two names, while the manufacturer needs an
     * exact-case match against one. On any match the package verifier hook is installed. An empty
     * brand skips the whole check, even when the manufacturer would match.
     */
    private void dealHuaWeiCrash(){
        String phoneBrand = Build.BRAND;
        String phoneFacturer = Build.MANUFACTURER;
        if (!TextUtils.isEmpty(phoneBrand)) {
            if ("HUAWEI".toLowerCase().equals(phoneBrand.toLowerCase()) || "HONOR"
                    .toLowerCase()
                    .equals(phoneBrand.toLowerCase()) || "HUAWEI".equals(phoneFacturer)) {
                com.llew.huawei.verifier.LoadedApkHuaWei.hookHuaWeiVerifier(getApplication());
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // MultiDex has to be installed here, before onCreate, so that classes in secondary dex
        // files can load. Tinker is installed right after it, so patch loading is set up before
        // application code runs.
        MultiDex.install(base);
        // 安装tinker
        Beta.installTinker(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated process environments, never on production
        // devices, so this unInit does not run on real phones.
        Beta.unInit();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callbacks) {
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

    /**
     * 配置 tinker bugly。
     */
    private void configTinkerBugly(){
        // 设置是否开启热更新能力
        Beta.enableHotfix = true;
        // 设置是否自动下载补丁
        Beta.canAutoDownloadPatch = false;
        // 设置是否自动合成补丁
        Beta.canAutoPatch = false;
        // 设置是否提示用户重启
        Beta.canNotifyUserRestart = false;
        // 补丁回调接口
        Beta.betaPatchListener = new BetaPatchListener() {
            // Automatic download and patching are turned off above, so this callback is what
            // starts a download. A URL is downloaded only when it differs from the last one this
            // listener saw. lastPatchUrl lives only in memory, so after a restart the same URL
            // downloads again.
            @Override
            public void onPatchReceived(String patchFileUrl) {
                Logger.d("补丁下载地址:" + patchFileUrl);

                if (lastPatchUrl == null || !TextUtils.equals(lastPatchUrl, patchFileUrl)){
                    lastPatchUrl = patchFileUrl;
                    Beta.downloadPatch();
                }
            }

            @Override
            public void onDownloadReceived(long savedLength, long totalLength) {
                // A totalLength of 0 prints 0% instead of dividing by zero. For example, 512 of
                // 2048 bytes gives 512*100/2048 = 25%. The multiplication is done in long before
                // the cast to int.
                Logger.d(String.format(Locale.getDefault(),
                        "补丁下载进度: %s %d%%",
                        Beta.strNotificationDownloading,
                        (int) (totalLength == 0 ? 0 : savedLength * 100 / totalLength)));
            }

            @Override
            public void onDownloadSuccess(String msg) {
                Logger.d("补丁下载成功");
                // Because canAutoPatch is false, the downloaded patch is applied here as soon as
                // the download succeeds.
                Beta.applyDownloadedPatch();
            }

            @Override
            public void onDownloadFailure(String msg) {
                Logger.d("补丁下载失败");
            }

            @Override
            public void onApplySuccess(String msg) {
                Logger.d("补丁应用成功");
            }

            @Override
            public void onApplyFailure(String msg) {
                Logger.d("补丁应用失败");
            }

            @Override
            public void onPatchRollback() {
                Logger.d("补丁回滚");
                // 清除补丁
                Beta.cleanTinkerPatch(true);
            }

            // 上一次收到的补丁地址，避免重复下载
            String lastPatchUrl = null;
        };

        Bugly.setIsDevelopmentDevice(getApplication(), false);

        //不显示升级弹窗的页面
        Beta.canNotShowUpgradeActs.add(SplashActivity.class);
        Beta.canNotShowUpgradeActs.add(CommonWebViewActivity.class);
    }


    /**
     * 构建云信 SDK 配置
     */
    public SDKOptions options() {
        // Builds the IM SDK options that onCreate passes to NIMClient.init. It reads the
        // messageNotifierCustomization field, which is already set during construction, before
        // onCreate calls this method.
        SDKOptions options = new SDKOptions();
        options.asyncInitSDK = true;

        // 状态栏通知配置
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        // Tapping a status-bar notification opens NimMiddleActivity. The LED blinks green, on for
        // 1000 ms and off for 1500 ms.
        config.notificationEntrance = NimMiddleActivity.class;
        config.ledARGB = Color.GREEN;
        config.ledOnMs = 1000;
        config.ledOffMs = 1500;
        options.statusBarNotificationConfig = config;
        options.messageNotifierCustomization = messageNotifierCustomization;
        options.appKey = "YOUR_NIM_APP_KEY";

        // 配置保存图片，文件，log 等数据的目录
        String sdkPath = null;

        try {
            // If building this path throws ArrayIndexOutOfBoundsException, the exception is
            // swallowed, sdkPath stays null, and null becomes the storage root.
            sdkPath = Environment.getExternalStorageDirectory() + "/" + getApplication().getPackageName() + "/nim";
        }catch (ArrayIndexOutOfBoundsException e){
        }

        options.sdkStorageRootPath = sdkPath;
        options.preloadAttach = true;
        // Thumbnails are half the screen width, for example 540 px on a display 1080 px wide.
        // Integer division drops an odd pixel.
        options.thumbnailSize = getApplication().getResources().getDisplayMetrics().widthPixels / 2;
        // The same config object is cached in DemoCache, so other code reads the notification
        // settings used here.
        DemoCache.setNotificationConfig(config);
        return options;
    }

    private MessageNotifierCustomization messageNotifierCustomization = new MessageNotifierCustomization() {
        @Override
        public String makeNotifyContent(String nick, IMMessage message) {
            // A custom message whose attachment's getFirst() is 6 shows the sender's nickname.
            // Every other message, including a custom one with no attachment, shows the fixed
            // "received a message" text. The cast expects custom attachments to be
            // CustomAttachment instances, as produced by the parser registered in initNimUIKit.
            if(message.getMsgType() == MsgTypeEnum.custom){
                CustomAttachment attachment = (CustomAttachment) message.getAttachment();
                if(attachment!=null){
                    if(attachment.getFirst() ==  6)
                        return message.getFromNick();
                }
            }
            return "收到一条消息";
        }

        @Override
        public String makeTicker(String nick, IMMessage message) {
            // The ticker follows the same rule as makeNotifyContent above.
            if(message.getMsgType() == MsgTypeEnum.custom){
                CustomAttachment attachment = (CustomAttachment) message.getAttachment();
                if(attachment!=null){
                    if(attachment.getFirst() ==  6)
                        return message.getFromNick();
                }
            }
            return "收到一条消息";
        }

        @Override
        public String makeRevokeMsgTip(String account, IMMessage item) {
            return "消息被撤回";
        }
    };

    /**
     * True only when the current process name equals the package name. A process whose name adds a
     * suffix to the package name returns false.
     */
    private static boolean inMainProcess(Context context) {
        String packageName = context.getPackageName();
        String processName = getProcessName(context);
        return packageName.equals(processName);
    }


    /**
     * 获取进程号对应的进程名
     *
     * @return 进程名
     */
    public static String getProcessName(Context context) {
        String processName = null;
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Scans the running processes for this pid and retries every 100 ms until it finds an
        // entry with a non-empty name. There is no timeout, so the caller waits until a match
        // appears.
        while (true) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == android.os.Process.myPid()) {
                    processName = info.processName;
                    break;
                }
            }
            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }
            // take a rest and again
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt is logged, and the loop keeps retrying.
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化网络请求
     *
     * @param baseUrl baseUrl
     */
    public static void initRxNet(Context context, String baseUrl) {

        // These common request parameters are computed once, when initRxNet runs. Values such as
        // netType and ispType therefore reflect the state at that moment and are handed to
        // ParamsInterceptor as fixed strings.
        Map<String, String> params = new ArrayMap<>();
        params.put("os", "android");
        params.put("osVersion", android.os.Build.VERSION.RELEASE);
        params.put("appType", "1");
        params.put("ispType", String.valueOf(PhoneUtils.getIspType(context)));
        params.put("netType", String.valueOf(PhoneUtils.getNetworkType(context)));
        params.put("model", PhoneUtils.getModel());// 手机型号
        params.put("appVersion", VersionUtil.getVersionName(context));
        params.put("appVersionCode", String.valueOf(AppVersionUtils.getVersionCode(context)));
        params.put("deviceId", DeviceUtils.getDeviceId(context));
        params.put("channel", AppUtils.getChannelName());


        // Interceptors are added in this order: common parameters, then NoParamsInterceptor, then
        // encryption. An empty certificate stream array is passed to certificates().
        ServiceFactory.with(context)
                .baseUrl(baseUrl)
                .addInterceptor(new ParamsInterceptor(params))
                .addInterceptor(new NoParamsInterceptor())
                .addInterceptor(new ParamsEncryptionInterceptor())
                .certificates(new InputStream[0])
                .config(new NetConfig())
                .build();

        //改变http连接url
        PayModel.get().changeBaseUrl();
    }

    /**
     * The order of steps matters. BasicConfig receives the context and the log directory before
     * CoreManager2.init reads getLogDir(). The network stack is built before the cores are
     * registered, cores are registered before any getCore lookup, and the observers that go
     * through cores are registered last.
     */
    private void init(String channel) {
        initNimUIKit();
        BasicConfig.INSTANCE.setAppContext(getApplication().getApplicationContext());
        SharedPreferenceUtils.init(getApplication());

        BasicConfig.INSTANCE.setChannel(channel);
        BasicConfig.INSTANCE.setRootDir("com.evdeza.papa");
        BasicConfig.INSTANCE.setLogDir(Constants.LOG_DIR);
        BasicConfig.INSTANCE.setConfigDir(Constants.CONFIG_DIR);
        BasicConfig.INSTANCE.setVoiceDir(Constants.VOICE_DIR);
        BasicConfig.INSTANCE.setCacheDir(Constants.CACHE_DIR);

        try {
            File httpCacheDir = new File(getApplication().getApplicationContext().getExternalCacheDir(), "http");
            if (!httpCacheDir.exists())
                httpCacheDir.mkdirs();
            // 128 * 1024 * 1024 = 134,217,728 bytes. The product is computed in int, where it
            // fits, and then widened to long.
            long httpCacheSize = 128 * 1024 * 1024; //128 MiB
            HttpResponseCache.install(httpCacheDir, httpCacheSize);

        } catch (IOException e) {
            // On IOException the failure is only logged, and startup continues without the HTTP
            // response cache.
            Logger.e(TAG, e.getMessage());
        }
        Env.instance().init();
        //初始化网络请求框架
        initRxNet(BasicConfig.INSTANCE.getAppContext(), UriProvider.JAVA_WEB_URL);
        setupLeakCanary();

        //网络变化广播注册
        ConnectiveChangedReceiver.getInstance().register(getApplication().getApplicationContext());


        //初始化xchat-framework
        CoreManager2.init(BasicConfig.INSTANCE.getLogDir().getAbsolutePath());
        // Each core listed below is looked up once, right after registration, during startup.
        CoreRegisterCenter.registerCore();
        CoreManager2.getCore(IRealmCore.class);
        CoreManager2.getCore(IUserCore.class);
        CoreManager2.getCore(IAuctionCore.class);
        CoreManager2.getCore(IActivityCore.class);
        CoreManager2.getCore(IIMLoginCore.class);
        CoreManager2.getCore(IFaceCore.class);
        CoreManager2.getCore(IPayCore.class);
        CoreManager2.getCore(IIMMessageCore.class);
        CoreManager2.getCore(IIMRoomCore.class);
        CoreManager2.getCore(IAVRoomCore.class);


        //初始化百度统计
        initBaiduStatistic(channel);

        // init the observer
        LoginSyncDataStatusObserver.getInstance().registerLoginSyncDataStatus(true);
        // Passing true to these calls registers the observers. They sit after every core lookup
        // above.
        CoreManager2.getCore(ISysMsgCore.class).registSystemMessageObserver(true);
        CoreManager2.getCore(IIMLoginCore.class).registAuthServiceObserver(true);
        CoreManager2.getCore(INotificationCore.class).observeCustomNotification(true);

    }

    /**
     * Sets the statistics key and, when the channel is not empty, the channel with its flag set to
     * true. The session timeout is 30 and debug output is off.
     */
    private void initBaiduStatistic(String channel) {
        StatService.setAppKey("YOUR_BAIDU_STAT_APP_KEY");
        if (!TextUtils.isEmpty(channel))
            StatService.setAppChannel(getApplication().getApplicationContext(), channel, true);
        StatService.setOn(getApplication().getApplicationContext(), 1);
        StatService.setSessionTimeOut(30);
        StatService.setDebugOn(false);
    }

    private void initNimUIKit() {
        NimUIKit.init(getApplication());
        // Registering CustomAttachParser is what makes custom message attachments arrive as
        // CustomAttachment objects, which the notifier above casts to.
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
    }

    /**
     * Returns early in non-debuggable builds and inside LeakCanary's own analyzer process, which
     * leaves mRefWatcher null. Only a debuggable main process installs the watcher.
     */
    private void setupLeakCanary() {
        if (!BasicConfig.INSTANCE.isDebuggable()) {
            return;
        }

        if (LeakCanary.isInAnalyzerProcess(getApplication())) {
            return;
        }

        mRefWatcher = LeakCanary.install(getApplication());
    }

    public static RefWatcher getRefWatcher(Context context) {
        // Returns null when LeakCanary was not installed. If this runs before onCreate has set
        // instance, the field access throws NullPointerException.
        XChatApplication application = XChatApplication.instance();
        return application.mRefWatcher;
    }
}
