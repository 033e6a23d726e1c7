/* Stand-in for LinkedME's ServerRequest: one request for the LinkedME server, with the callback that gets its outcome. */
package com.microquation.linkedme.android.server;

import com.microquation.linkedme.android.callback.RequestCallback2;

import java.util.Collection;

public class ServerRequest {
    private final String feature;
    private final int limit;
    private final int offset;
    private final Collection<String> tags;
    private final String alias;
    private final String channel;
    private final String stage;
    private final String params;
    private final RequestCallback2 callback;
    private final boolean async;

    ServerRequest(String feature, int limit, int offset, Collection<String> tags, String alias, String channel,
                  String stage, String params, RequestCallback2 callback, boolean async) {
        this.feature = feature;
        this.limit = limit;
        this.offset = offset;
        this.tags = tags;
        this.alias = alias;
        this.channel = channel;
        this.stage = stage;
        this.params = params;
        this.callback = callback;
        this.async = async;
    }

    public String getFeature() {
        return feature;
    }

    public String getChannel() {
        return channel;
    }

    public String getParams() {
        return params;
    }

    public RequestCallback2 getCallback() {
        return callback;
    }
}
