/* Stand-in for LeakCanary (debug leak detector): installs a RefWatcher that watches nothing; there is no analyzer process. */
package com.squareup.leakcanary;

import android.app.Application;
import android.content.Context;

public final class LeakCanary {
    private LeakCanary() {
    }

    public static RefWatcher install(Application application) {
        return new RefWatcher();
    }

    public static boolean isInAnalyzerProcess(Context context) {
        return false;
    }
}
