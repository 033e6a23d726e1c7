/* Stand-in for LinkedME's RequestFactory: makes the ServerRequest for a link or query. */
package com.microquation.linkedme.android.server;

import android.content.Context;

import com.microquation.linkedme.android.callback.RequestCallback2;

import java.util.Collection;

public final class RequestFactory {
    private RequestFactory() {
    }

    public static ServerRequest createRequest(Context context, String feature, int limit, int offset,
                                              Collection<String> tags, String alias, String channel, String stage,
                                              String params, RequestCallback2 callback, boolean async) {
        return new ServerRequest(feature, limit, offset, tags, alias, channel, stage, params, callback, async);
    }
}
