package com.evdeza.xchat_framework.coremanager;

/**
 * The older entry point to the core registry. It holds no state of its own: getCore answers from
 * CoreManager2's registry, so both return the same core instances.
 */
public final class CoreManager {

    private CoreManager() {
    }

    public static <T> T getCore(Class<T> coreInterface) {
        return CoreManager2.getCore(coreInterface);
    }
}
