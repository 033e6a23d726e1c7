/*
 * Stand-in for LoadedApkHuaWei (a hook that lifts the broadcast-receiver limit of Huawei's
 * LoadedApk whitelist): this runtime has no such limit, so there is nothing to hook.
 */
package com.llew.huawei.verifier;

import android.app.Application;

public final class LoadedApkHuaWei {
    private LoadedApkHuaWei() {
    }

    public static void hookHuaWeiVerifier(Application application) {
    }
}
