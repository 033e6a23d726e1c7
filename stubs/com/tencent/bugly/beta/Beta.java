/*
 * Stand-in for Tencent Bugly's Beta (app upgrade and Tinker hot-patch service). There is no Bugly
 * server here: an upgrade check finds no new version and no patch is ever offered, so a download
 * or apply request fails through betaPatchListener. The switches the app sets are kept.
 */
package com.tencent.bugly.beta;

import android.app.Activity;

import com.tencent.bugly.beta.interfaces.BetaPatchListener;

import java.util.ArrayList;
import java.util.List;

public final class Beta {
    public static boolean enableHotfix;
    public static boolean canAutoDownloadPatch = true;
    public static boolean canAutoPatch = true;
    public static boolean canNotifyUserRestart;
    public static BetaPatchListener betaPatchListener;
    public static String strNotificationDownloading = "正在下载";
    public static List<Class<? extends Activity>> canNotShowUpgradeActs = new ArrayList<>();

    private static boolean tinkerInstalled;
    private static int upgradeChecks;

    private Beta() {
    }

    /** Hooks the hot-patch loader into the app's ApplicationLike. */
    public static synchronized void installTinker(Object applicationLike) {
        tinkerInstalled = true;
    }

    public static synchronized void unInit() {
        tinkerInstalled = false;
    }

    public static void checkUpgrade() {
        checkUpgrade(true, false);
    }

    /** Asks for a newer version: there is none to find here. */
    public static synchronized void checkUpgrade(boolean isManual, boolean isSilence) {
        upgradeChecks++;
    }

    public static void downloadPatch() {
        BetaPatchListener listener = betaPatchListener;
        if (listener != null) {
            listener.onDownloadFailure("no patch to download");
        }
    }

    public static void applyDownloadedPatch() {
        BetaPatchListener listener = betaPatchListener;
        if (listener != null) {
            listener.onApplyFailure("no downloaded patch");
        }
    }

    /** Removes applied patches: there are none. */
    public static void cleanTinkerPatch(boolean isKillProcess) {
    }

    // ---- stand-in only ----

    public static synchronized boolean isTinkerInstalled() {
        return tinkerInstalled;
    }

    public static synchronized int getUpgradeCheckCount() {
        return upgradeChecks;
    }
}
