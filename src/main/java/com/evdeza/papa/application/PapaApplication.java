package com.evdeza.papa.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * The Application that the manifest names. XChatApplication is a DefaultApplicationLike delegate, so this class
 * creates it and hands it its lifecycle, as Tinker's loader application does.
 */
public class PapaApplication extends Application {

    private XChatApplication delegate;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        delegate = new XChatApplication(this, 0, false, SystemClock.elapsedRealtime(), System.currentTimeMillis(), new Intent());
        delegate.onBaseContextAttached(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        delegate.onCreate();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        delegate.onTerminate();
    }
}
