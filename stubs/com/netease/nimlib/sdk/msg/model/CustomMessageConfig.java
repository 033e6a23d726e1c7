/* Stand-in for the NetEase IM SDK's CustomMessageConfig: per-message options (kept; there is no push service here). */
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class CustomMessageConfig implements Serializable {
    public boolean enablePush = true;
}
