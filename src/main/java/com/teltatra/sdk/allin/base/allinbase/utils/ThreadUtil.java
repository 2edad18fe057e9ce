/*
 * Provides two places to run work: a main-looper Handler for UI tasks and a lazily created cached
 * thread pool for background tasks. When no pool is available, background calls fall back to a new
 * Thread each time.
 */
package com.teltatra.sdk.allin.base.allinbase.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 线程池管理
 */

public class ThreadUtil {
    /**
     * Bound to the main looper; shared by executeUI, executeUIDelay and removeTask, so removeTask
     * can cancel tasks posted by either of them.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    public static void executeUI(Runnable runnable) {
        // On the main thread the task runs inline and synchronously; from any other thread it is
        // posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            if (handler.getLooper() == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(runnable);
        }
    }

    public static void executeUIDelay(Runnable runnable, long timeDelay) {
        if (handler.getLooper() == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // Always posted, even from the main thread, with the delay given in milliseconds.
        handler.postDelayed(runnable, timeDelay);
    }

    public static void removeTask(Runnable task) {
        if (handler != null && task != null) {
            handler.removeCallbacks(task);
        }
    }

    private static ExecutorService executors;

    public static void execute(Runnable runnable) {
        try {
            ExecutorService executorService = getExecutorService();
            // Any Throwable from obtaining the pool or submitting is printed and swallowed, so the
            // caller gets no error.
            if (executorService != null) executorService.execute(runnable);
            else new Thread(runnable).start();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交线程
     */
    public static Future<?> submit(Runnable runnable) {
        ExecutorService executorService = getExecutorService();
        if (executorService != null) {
            return executorService.submit(runnable);
        }
        // In this fallback no Future exists, so callers must handle a null return.
        new Thread(runnable).start();
        return null;
    }

    /**
     * 提交线程
     */
    public static Future<?> submit(final Callable runnable) {
        ExecutorService executorService = getExecutorService();
        if (executorService != null) {
            return executorService.submit(runnable);
        }
        // Exceptions from call() are printed here instead of being captured in a Future.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        return null;
    }

    private static ExecutorService getExecutorService() {
        // 生成一个线程池
        if (executors == null) {
            try {
                // Created on first use and reused afterwards; if creation throws, null is returned
                // and callers use their thread fallback.
                executors = Executors.newCachedThreadPool();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return executors;
    }
}
