/*
 * Stand-in for LinkedME's LinkedME (deep-link and attribution service). It is made once with the
 * app's context; there is no LinkedME server here, so a submitted request fails at once through its
 * callback (LinkedMeException, code ERROR_SERVER_NOT_AVAILABLE) and no deep link ever arrives.
 */
package com.microquation.linkedme.android;

import android.content.Context;

import com.microquation.linkedme.android.callback.RequestCallback2;
import com.microquation.linkedme.android.request.LinkedMeException;
import com.microquation.linkedme.android.server.ServerRequest;

public final class LinkedME {

    public static final String TAG = "LinkedME";
    public static final int ERROR_SERVER_NOT_AVAILABLE = -113;

    private static LinkedME instance;

    private final Context context;
    private boolean immediate;

    private LinkedME(Context context) {
        this.context = context;
    }

    public static synchronized LinkedME getInstance(Context context) {
        if (instance == null) {
            instance = new LinkedME(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** The instance made by getInstance(Context), or null before that. */
    public static synchronized LinkedME getInstance() {
        return instance;
    }

    /** Whether deep links are handled at once when the app opens (true) or later (false). */
    public synchronized void setImmediate(boolean immediate) {
        this.immediate = immediate;
    }

    public synchronized boolean isImmediate() {
        return immediate;
    }

    public void submitRequest(ServerRequest request) {
        RequestCallback2 callback = request == null ? null : request.getCallback();
        if (callback != null) {
            callback.onResult(null, new LinkedMeException("LinkedME server is not available", ERROR_SERVER_NOT_AVAILABLE));
        }
    }
}
