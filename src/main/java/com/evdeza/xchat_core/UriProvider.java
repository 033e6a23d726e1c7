/*
 * Chooses the server base address from a stored environment code and builds page and API addresses
 * on top of it. init() reads the code saved under ENVIROMENT_TYPE, points both JAVA_WEB_URL and
 * IM_SERVER_URL at one base address through the matching init*Uri method, and sets the framework's
 * debuggable flag. Until init() runs, both fields hold RELEASE_URL, so the getters below build
 * release addresses; init() has to run first for any other environment to take effect.
 */
package com.evdeza.xchat_core;

import android.text.TextUtils;

import com.evdeza.papa.utils.SpUtils;
import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.evdeza.xchat_framework.util.util.prefs.PreferenceHelper;
import com.orhanobut.logger.Logger;

/**
 * URI提供者
 */
public class UriProvider {

    public static final String ENVIROMENT_TYPE = "enviroment";
    public static final String ENVIROMENT_LOCAL_URL = "enviroment_local_url";

    /**
     * Codes stored under ENVIROMENT_TYPE. init() has explicit branches for 0, 1 and 3, and any
     * other value, including 2, falls into the local branch.
     */
    public static final int ENVIROMENT_TYPE_RELEASE = 0;
    public static final int ENVIROMENT_TYPE_DEBUG = 1;
    public static final int ENVIROMENT_TYPE_LOCAL_DEBUG = 2;
    public static final int ENVIROMENT_TYPE_UAT = 3;

    /**
     * Public and not final, so a value assigned here before init() runs is the one init() copies
     * into the active fields.
     */
    public static String DEBUG_URL = "https://dev.api.voiceroom.example";
    public static String RELEASE_URL = "https://prod.api.voiceroom.example";
    /**
     * UAT
     */
    public static String UAT_URL = "https://stage.api.voiceroom.example";
    // 本地地址
    public static String LOCAL_URL = "http://192.168.31.52:6100";

    /**
     * java web api domain
     */
    public static String JAVA_WEB_URL = RELEASE_URL;

    /**
     * web api domain
     */
    public static String IM_SERVER_URL = RELEASE_URL;

    public static void init() {
        // A missing preference falls back to ENVIROMENT_TYPE_RELEASE, so an install with nothing
        // stored starts in release.
        int enviroment = PreferenceHelper.getInstance(BasicConfig.INSTANCE.getAppContext()).getInt(ENVIROMENT_TYPE, ENVIROMENT_TYPE_RELEASE);
        Logger.e("----enviroment----" + enviroment);
        if (enviroment == ENVIROMENT_TYPE_RELEASE) {
            //生产环境
            Logger.e("----生产环境----");
            initProductUri();
            // Release is the only branch that turns debuggable off; every other branch turns it
            // on.
            BasicConfig.INSTANCE.setDebuggable(false);
        } else if (enviroment == ENVIROMENT_TYPE_DEBUG) {
            //开发环境
            Logger.e("----开发环境----");
            BasicConfig.INSTANCE.setDebuggable(true);
            if (!TextUtils.isEmpty(DEBUG_URL)) {
                initDevUri(DEBUG_URL);
            } else {
                //默认开发环境
                initDevUri();
            }
        }else if (enviroment == ENVIROMENT_TYPE_UAT) {
            //uat环境
            Logger.e("----uat环境----");
            BasicConfig.INSTANCE.setDebuggable(true);
            initUatUri();
        } else {
            //本地ip环境
            Logger.e("----本地环境----");
            BasicConfig.INSTANCE.setDebuggable(true);
            // The local base address is read from SpUtils under ENVIROMENT_LOCAL_URL, a different
            // store from the PreferenceHelper that holds the environment code.
            initLocalUri(SpUtils.getDefault().getString(ENVIROMENT_LOCAL_URL));
        }
    }

    /**
     * init development uri
     */
    public static void initDevUri() {
        // Each init*Uri method sets both fields to the same value, so the JAVA_WEB_URL and
        // IM_SERVER_URL getters share one host after init().
        JAVA_WEB_URL = DEBUG_URL;
        IM_SERVER_URL = DEBUG_URL;
    }

    /**
     * init development uri
     */
    public static void initDevUri(String uri) {
        JAVA_WEB_URL = uri;
        IM_SERVER_URL = uri;
    }

    /**
     * Same assignment as initDevUri(String); init() reaches it for code 2 and for any unrecognised
     * code.
     */
    public static void initLocalUri(String uri) {
        JAVA_WEB_URL = uri;
        IM_SERVER_URL = uri;
    }

    /**
     * init production uri
     */
    public static void initProductUri() {
        JAVA_WEB_URL = RELEASE_URL;
        IM_SERVER_URL = RELEASE_URL;
    }

    /**
     * init uat uri
     */
    public static void initUatUri() {
        // Example: with code 3 stored, init() lands here, both fields become UAT_URL, and
        // getRoomBg() returns UAT_URL followed by the room background path.
        JAVA_WEB_URL = UAT_URL;
        IM_SERVER_URL = UAT_URL;
    }

    /**
     * 获取服务器地址
     * @return
     */
    public static String getServerUrl() {
        // Returns whatever the last init*Uri call assigned, or RELEASE_URL if none has run.
        return JAVA_WEB_URL;
    }

    /**
     * 游戏群聊背景地址
     *
     * @return
     */
    public static String getGroupResourceBaseUri() {
        // concat adds no separator, so the path's leading slash is what joins it to the base
        // address.
        return JAVA_WEB_URL
                .concat("/app/service/resource/list");
    }

    /**
     * 双12抽奖活动页面
     * @return
     */
    public static String getLotteryActivityPage() {
        return IM_SERVER_URL
                .concat("/activity/double12/index.html");
    }

    public static String getNobleOrderPage() {
        return IM_SERVER_URL
                .concat("/modules/noble/order.html");
    }

    public static String getRoomBg() {
        return IM_SERVER_URL
                .concat("/modules/noble/roomBgList.html");
    }

    public static String  getNobleIntroducePage() {
        return IM_SERVER_URL
                .concat("/modules/noble/intro.html");
    }

    /**
     * Returns only the path with no base address, unlike getNobleIntroducePage, which puts
     * IM_SERVER_URL in front of the same path.
     */
    public static String getNobleIntro(){
            return "/modules/noble/intro.html";
    }

    /**
     * Only the path; no base address is prepended.
     */
    public static String getUserCUrl(){
        return "/modules/level/levelCharm.html";
    }

    /**
     * Only the path; no base address is prepended.
     */
    public static String getUserLevelUrl(){
        return "/modules/level/levelExper.html";
    }

    //青少年模式
    public static String  getYouthModelBannerUrl() {
        return IM_SERVER_URL
                .concat("/static/pages-tingting/teenagers.html");
    }

    //头条
    public static String getPapaTopMessageUrl(){
        // Built on JAVA_WEB_URL rather than IM_SERVER_URL, though init() sets the two to the same
        // value.
        return JAVA_WEB_URL
                .concat("/modules/headNews/index.html");
    }

}
