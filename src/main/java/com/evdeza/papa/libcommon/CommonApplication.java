/*
 * Application setup that registers a Logger adapter whose isLoggable returns false for every
 * priority and tag, so nothing is printed through that adapter.
 */
package com.evdeza.papa.libcommon;

import android.app.Application;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

public class CommonApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.addLogAdapter(new AndroidLogAdapter() {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return false;
            }
        });
    }
}
