package com.evdeza.xchat_core.threadpool.manager;

/**
 * 交给 {@link ThreadPoolManager} 在后台线程里跑的任务。子类覆盖 {@link #run()}（可以先调 super.run()）。
 * 任务被 removeTask 时，还没开始的不再执行，正在执行的线程会被中断（sleep / wait 抛 InterruptedException）。
 */
public abstract class ThreadTaskObject implements Runnable {

    @Override
    public void run() {
    }
}
