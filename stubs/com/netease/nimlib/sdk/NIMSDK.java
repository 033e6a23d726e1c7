/* Stand-in for the NetEase IM SDK's NIMSDK: shortcut accessors of the services. */
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.msg.MsgServiceObserve;

public final class NIMSDK {
    private NIMSDK() {
    }

    public static MsgServiceObserve getMsgServiceObserve() {
        return NIMClient.getService(MsgServiceObserve.class);
    }
}
