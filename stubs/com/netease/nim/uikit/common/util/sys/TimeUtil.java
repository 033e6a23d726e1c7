/*
 * Replacement for the NetEase IM UIKit's TimeUtil (the UIKit is a source module that no registry
 * serves): the time helper the audio message view calls.
 */
package com.netease.nim.uikit.common.util.sys;

public class TimeUtil {

    private TimeUtil() {
    }

    /**
     * Milliseconds rounded half up to whole seconds, e.g. 1499 → 1 and 1500 → 2. A positive
     * duration below half a second still counts as 1 second; negative input stays negative.
     */
    public static long getSecondsByMilliseconds(long milliseconds) {
        long seconds = Math.round(milliseconds / 1000d);
        if (seconds == 0 && milliseconds > 0) {
            seconds = 1;
        }
        return seconds;
    }
}
