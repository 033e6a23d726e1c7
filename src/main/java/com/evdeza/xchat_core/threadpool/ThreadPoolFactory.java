/*
 * Lazily creates one shared ThreadPoolManager on the first call and returns that same one
 * afterward.
 */
package com.evdeza.xchat_core.threadpool;

import com.evdeza.xchat_core.threadpool.manager.ThreadPoolManager;

/**
 * 全进程共用的后台任务线程池
 */
public class ThreadPoolFactory {

    /**
     * volatile, so the double check in getThreadPoolManager sees a fully built manager.
     */
    private static volatile ThreadPoolManager threadPoolManager;

    private ThreadPoolFactory() {
    }

    public static ThreadPoolManager getThreadPoolManager() {
        if (threadPoolManager == null) {
            synchronized (ThreadPoolFactory.class) {
                if (threadPoolManager == null) {
                    threadPoolManager = new ThreadPoolManager();
                }
            }
        }
        return threadPoolManager;
    }
}
