/* Stand-in for the NetEase IM SDK's StatusBarNotificationConfig: how new-message notifications look (kept, not acted on). */
package com.netease.nimlib.sdk;

import android.app.Activity;

public class StatusBarNotificationConfig {
    public Class<? extends Activity> notificationEntrance;
    public int ledARGB = -1;
    public int ledOnMs = -1;
    public int ledOffMs = -1;
}
