package com.bytedance.bdtracker;

/**
 * 安全执行任务
 */
public class ThreadExecutor {

    /**
     * Runs the task at once on the calling thread, so the caller can use its results on the next
     * line. What the task throws is printed and goes no further.
     */
    public static void run(Runnable task) {
        try {
            task.run();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
