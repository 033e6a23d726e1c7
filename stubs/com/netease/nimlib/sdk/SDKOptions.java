/* Stand-in for the NetEase IM SDK's SDKOptions: start-up settings given to NIMClient.init (kept, not acted on). */
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;

public class SDKOptions {
    public String appKey;
    public boolean asyncInitSDK;
    public MessageNotifierCustomization messageNotifierCustomization;
    public boolean preloadAttach;
    public String sdkStorageRootPath;
    public StatusBarNotificationConfig statusBarNotificationConfig;
    public int thumbnailSize;
}
