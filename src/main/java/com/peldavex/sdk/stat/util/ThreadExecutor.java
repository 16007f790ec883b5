/*
 * Runs background tasks on one shared pool of at most two threads, which exit after 10 idle
 * seconds.
 */
package com.peldavex.sdk.stat.util;

import android.util.Log;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 *线程池，包含多个线程
 */
public final class ThreadExecutor {
    /**
     * With a core size of 0, a task first waits in the 10-slot queue, and a second thread starts
     * only when that queue is full; with 2 busy threads and 10 queued, the next task comes here
     * and is dropped.
     */
    static final RejectedExecutionHandler rejectHandler = new RejectedExecutionHandler() {

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            Log.d("ThreadExecutor", "Thread pool full...don't care.");
        }
    };

    // 线程池，最多2个线程
    public final static ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 2, 10L, TimeUnit.SECONDS,
            new ArrayBlockingQueue<Runnable>(10), rejectHandler);

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }


    public static boolean isIdle() {
        Log.d("ThreadExecutor", "threadPoolExecutor.getActiveCount():" + executor.getActiveCount());
        // Returns true while fewer than 2 threads are active; queued tasks are not counted.
        return (executor.getActiveCount() < executor.getMaximumPoolSize());
    }
}
