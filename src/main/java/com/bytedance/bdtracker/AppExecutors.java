package com.bytedance.bdtracker;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程执行
 */
public class AppExecutors {

    /**
     * Bound to the main looper when the class loads, so posting works from any thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Queues the task on the main thread, also when called from it.
     */
    public static void post(Runnable task) {
        MAIN_HANDLER.post(task);
    }

    /**
     * The delay counts from now; the task then runs on the main thread.
     */
    public static void postDelayed(Runnable task, long delayMillis) {
        MAIN_HANDLER.postDelayed(task, delayMillis);
    }

    /**
     * Drops the task if it is still waiting to run.
     */
    public static void removeCallbacks(Runnable task) {
        // Only posts of this same Runnable object are dropped, so the caller must keep the
        // instance it posted.
        MAIN_HANDLER.removeCallbacks(task);
    }
}
