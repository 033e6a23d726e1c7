/*
 * Runs ThreadTaskObject tasks on a cached pool of daemon threads and tracks each unfinished task
 * in a concurrent map from task to its Future. addTask registers the task before executing it, and
 * each FutureTask removes its own entry when it ends. isRunning and removeTask therefore see a
 * task from submission until it finishes or is cancelled.
 */
package com.evdeza.xchat_core.threadpool.manager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台任务的线程池（线程按需创建、空闲后回收，都是守护线程）。记着每个还没结束的任务，
 * 以便 {@link #removeTask} 取消它。
 */
public class ThreadPoolManager {

    private final ExecutorService executor;
    /**
     * Keyed by ThreadTaskObject's equals and hashCode; holds at most one entry per task at a time.
     */
    private final Map<ThreadTaskObject, Future<?>> running = new ConcurrentHashMap<>();

    public ThreadPoolManager() {
        final AtomicInteger count = new AtomicInteger();
        ThreadFactory factory = r -> {
            // Names count up per pool, for example xchat-task-1, then xchat-task-2.
            Thread thread = new Thread(r, "xchat-task-" + count.incrementAndGet());
            // Daemon threads do not keep the JVM alive, so unfinished tasks can be cut off when
            // the process exits.
            thread.setDaemon(true);
            return thread;
        };
        executor = Executors.newCachedThreadPool(factory);
    }

    /**
     * 提交任务；同一个任务对象还没结束时再提交不会重复执行。
     */
    public void addTask(final ThreadTaskObject task) {
        if (task == null) {
            return;
        }
        // Wraps the task with a null result so done() can clean up however the run ends.
        FutureTask<Void> future = new FutureTask<Void>(task, null) {
            @Override
            protected void done() {
                // 跑完或被取消：只移除自己（同一个任务可能已经重新提交）
                running.remove(task, this);
            }
        };
        // Registering before execute means done() always finds its own entry; if an unfinished
        // entry already exists, this new wrapper is dropped without running.
        if (running.putIfAbsent(task, future) != null) {
            return;
        }
        executor.execute(future);
    }

    /**
     * 取消任务：没开始的不再执行，正在执行的中断其线程。
     */
    public void removeTask(ThreadTaskObject task) {
        if (task == null) {
            return;
        }
        // Removed here first, so the later done() call finds nothing of its own to remove.
        Future<?> future = running.remove(task);
        if (future != null) {
            // true interrupts a running thread; a task that ignores interrupts runs to its end but
            // is no longer tracked.
            future.cancel(true);
        }
    }

    /**
     * 任务已提交且还没结束
     */
    public boolean isRunning(ThreadTaskObject task) {
        // True from submission until done() runs or removeTask is called.
        return task != null && running.containsKey(task);
    }
}
