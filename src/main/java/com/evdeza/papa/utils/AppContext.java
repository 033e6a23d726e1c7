/*
 * Holds process-wide references to the Application and its context, and tracks activities through
 * lifecycle callbacks that init registers. The callbacks add each created activity to
 * activityStack and remove it on destroy, record the last resumed activity as currentActivity, and
 * count started activities so inBackground flips when that count moves between zero and one.
 * getApplication and getAppContext throw until init has run, so init must come first. AppUtils
 * reads activityStack directly to finish activities.
 */
package com.evdeza.papa.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.orhanobut.logger.Logger;

import java.util.LinkedList;
import java.util.List;

/**
 * 全局应用上下文 （如需使用，必须进行初始化配置 <使用方法：init(Application) 初始化相关配置>）
 */
public final class AppContext {

    @SuppressLint("StaticFieldLeak")
    private static Application application;

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    @SuppressLint("StaticFieldLeak")
    static Activity currentActivity;

    /**
     * Package-visible so other utilities here can walk it. Activities sit in creation order, so
     * the last element is the most recently created one still alive.
     */
    static List<Activity> activityStack = new LinkedList<>();

    /**
     * 初始化配置，全局应用上下文
     *
     * @param application 全局application
     */
    public static void init(@NonNull Application application) {
        AppContext.application = application;
        appContext = application.getApplicationContext();
        // Callbacks only report events after registration, so activities already running when init
        // is called are missing from the stack and the start count.
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Counts activities between onActivityStarted and onActivityStopped. Android starts the new
     * activity before stopping the old one, so moving from A to B goes 1 → 2 → 1, never reaches
     * zero and logs no background switch.
     */
    static int startedCount = 0;
    static boolean inBackground = false;
    /**
     * Activity生命周期监听，记录Activity栈、当前Activity及前后台状态
     */
    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activityStack.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // A count of zero before the increment means no activity was visible, so this start
            // brings the app back to the foreground.
            if (startedCount == 0) {
                Logger.t("backstage").d((Object) "回到前台");
                inBackground = false;
            }
            startedCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Only resume updates this reference, so it keeps the last resumed activity until
            // another one resumes.
            AppContext.currentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
            // The last visible activity has stopped, so the app counts as in the background until
            // the next start.
            if(startedCount==0){
                Logger.t("backstage").d((Object) "回到后台");
                inBackground=true;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activityStack.remove(activity);
        }
    };

    /**
     * @return application对象
     */
    public static Application getApplication() {
        // Throws instead of returning null, so a missing init call fails at the first use.
        if (application == null)
            throw new NullPointerException("u should init first");
        return application;
    }

    /**
     * @return application的Context
     */
    public static Context getAppContext() {
        if (appContext == null)
            throw new NullPointerException("u should init first");
        return appContext;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static boolean isBackground(){
        return inBackground;
    }
}
