package com.evdeza.papa.libcommon.net.http;

/**
 * Entry to the one Retrofit set up by ServiceFactory: create(service) returns the same instance
 * as {@link ServiceFactory#create(Class)}.
 */
public final class ApiFactory {

    private ApiFactory() {
    }

    public static <T> T create(Class<T> service) {
        return ServiceFactory.create(service);
    }
}
