/*
 * Holds one process-wide cached thread pool, created on the first call to instance() and returned
 * unchanged after that. Its threads come from one shared factory that names each one with the base
 * name and a running number.
 */
package com.optimizely.utils;

import android.support.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Lazily created cached thread pool whose threads are named after {@link #BASE_THREAD_NAME}.
 */
public class OptimizelyThreadPoolExecutor {

    public static final String BASE_THREAD_NAME = "OptimizelyAsyncTask";

    public static ExecutorService executor = null;

    public static final ThreadFactory threadFactory = new ThreadFactory() {
        @NonNull
        public final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        @NonNull
        public Thread newThread(@NonNull Runnable runnable) {
            // The counter starts at 1, so the first thread is named "OptimizelyAsyncTask #1", the
            // next "#2", and so on.
            return new Thread(runnable, BASE_THREAD_NAME + " #" + threadNumber.getAndIncrement());
        }
    };

    @NonNull
    public static synchronized ExecutorService instance() {
        // The check runs under the class lock, so concurrent first calls create only one pool.
        if (executor == null) {
            executor = Executors.newCachedThreadPool(threadFactory);
        }

        return executor;
    }
}
