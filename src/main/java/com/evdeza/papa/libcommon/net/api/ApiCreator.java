package com.evdeza.papa.libcommon.net.api;

import com.evdeza.papa.libcommon.net.http.ServiceFactory;

/**
 * Entry to the one Retrofit set up by ServiceFactory: create(service) returns the same instance
 * as {@link ServiceFactory#create(Class)}.
 */
public final class ApiCreator {

    private ApiCreator() {
    }

    public static <T> T create(Class<T> service) {
        return ServiceFactory.create(service);
    }
}
