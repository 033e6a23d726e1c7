/*
 * Base for cores: supplies the app Context and relays client events to CoreManager2.
 */
package com.evdeza.xchat_framework.coremanager;

import android.content.Context;

import com.evdeza.xchat_framework.util.config.BasicConfig;

public abstract class BaseCore implements CoreHandle {

    protected Context getContext() {
        return BasicConfig.INSTANCE.getAppContext();
    }

    protected void notifyClients(Class<? extends ICoreClient> cls, String methodName, Object... args) {
        CoreManager2.notifyClients(cls, methodName, args);
    }

    /**
     * Java picks this fixed-arity overload when no extra arguments are given, so no empty args
     * array is passed on.
     */
    protected void notifyClients(Class<? extends ICoreClient> cls, String methodName) {
        CoreManager2.notifyClients(cls, methodName);
    }
}
