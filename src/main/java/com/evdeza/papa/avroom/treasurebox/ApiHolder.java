/*
 * Lazily builds one shared Api through ServiceFactory on the first getApi call; clearApi drops it
 * so the next call builds a new one.
 */
package com.evdeza.papa.avroom.treasurebox;

import com.evdeza.papa.libcommon.net.http.ServiceFactory;
import com.evdeza.xchat_core.room.Api;

/**
 * 页面持有的 {@link Api}
 */
public class ApiHolder {
    private static Api apiInstance;

    public static Api getApi() {
        if (apiInstance == null) {
            apiInstance = ServiceFactory.create(Api.class);
        }
        return apiInstance;
    }


    public static void clearApi() {
        apiInstance = null;
    }
}
