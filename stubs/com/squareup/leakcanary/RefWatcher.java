/* Stand-in for LeakCanary's RefWatcher (debug leak detector): watches nothing. */
package com.squareup.leakcanary;

public final class RefWatcher {
    RefWatcher() {
    }

    public void watch(Object watchedReference) {
    }
}
