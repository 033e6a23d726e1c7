/*
 * A singleton BroadcastReceiver that remembers the last seen network class (none, wifi or mobile).
 * On each connectivity broadcast it re-reads the class and compares it with the stored one. Only a
 * change of class is passed on, to the activity that AppContext reports as current, and only if
 * that activity implements ConnectivityListener. dispatch picks the callback from the old and new
 * class. register reads the starting class before registering, so the first broadcast is compared
 * against the real state.
 */
package com.evdeza.papa.reciever;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evdeza.papa.utils.AppContext;

/**
 * 监听网络变化（应用启动时 register 一次）。网络类型变化时通知当前在前台、实现了 ConnectivityListener 的
 * Activity（BaseActivity 都实现了）。
 */
public class ConnectiveChangedReceiver extends BroadcastReceiver {

    /**
     * These codes belong to this receiver alone and differ from NetworkUtils.TYPE_*.
     */
    private static final int TYPE_NONE = 0;
    private static final int TYPE_WIFI = 1;
    private static final int TYPE_MOBILE = 2;

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile ConnectiveChangedReceiver instance;

    /**
     * -1 means the type has not been read yet. register overwrites it before the receiver is
     * registered.
     */
    private int currentType = -1;
    private boolean registered;

    public static ConnectiveChangedReceiver getInstance() {
        if (instance == null) {
            synchronized (ConnectiveChangedReceiver.class) {
                if (instance == null) {
                    instance = new ConnectiveChangedReceiver();
                }
            }
        }
        return instance;
    }

    /**
     * 注册到系统的网络变化广播；重复调用只注册一次。
     */
    public synchronized void register(Context context) {
        if (registered) {
            return;
        }
        // The application context is used, so the registration is not tied to the caller's
        // lifecycle.
        Context appContext = context.getApplicationContext();
        // Reading the type first means a broadcast that carries the unchanged state is dropped by
        // the previous == type check.
        currentType = readType(appContext);
        appContext.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registered = true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        int previous = currentType;
        int type = readType(context);
        currentType = type;
        // Repeated broadcasts within the same class, such as one wifi network to another, produce
        // no callback.
        if (previous == type) {
            return;
        }
        // A null or non-listening activity gets nothing. currentType has already been updated, so
        // that change is not delivered later.
        Activity top = AppContext.getCurrentActivity();
        if (top instanceof ConnectivityListener) {
            dispatch((ConnectivityListener) top, previous, type);
        }
    }

    private static void dispatch(ConnectivityListener listener, int from, int to) {
        // Examples: mobile to none calls change2NoConnection, none to wifi calls connectiveWifi,
        // and mobile to wifi calls mobileDataChange2Wifi.
        if (to == TYPE_NONE) {
            listener.change2NoConnection();
        } else if (to == TYPE_WIFI) {
            if (from == TYPE_MOBILE) {
                listener.mobileDataChange2Wifi();
            } else {
                listener.connectiveWifi();
            }
        } else if (to == TYPE_MOBILE) {
            if (from == TYPE_WIFI) {
                listener.wifiChange2MobileData();
            } else {
                listener.connectiveMobileData();
            }
        }
    }

    private static int readType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        // Every connected type other than wifi counts as TYPE_MOBILE here, ethernet included,
        // unlike NetworkUtils, which reports ethernet as wifi.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? TYPE_WIFI : TYPE_MOBILE;
    }

    /**
     * 网络变化的回调（主线程）。
     */
    public interface ConnectivityListener {
        /** 从 WiFi 切到移动网络 */
        void wifiChange2MobileData();

        /** 断网 */
        void change2NoConnection();

        /** 从断网连上 WiFi */
        void connectiveWifi();

        /** 从断网连上移动网络 */
        void connectiveMobileData();

        /** 从移动网络切到 WiFi */
        void mobileDataChange2Wifi();
    }
}
