package com.evdeza.papa.libcommon;

import android.app.Application;

import com.orhanobut.logger.a;
import com.orhanobut.logger.f;

public class CommonApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        f.a(new a() {
            // Returns false for every priority and tag passed in.
            @Override
            public boolean a(int priority, String tag) {
                return false;
            }
        });
    }
}
