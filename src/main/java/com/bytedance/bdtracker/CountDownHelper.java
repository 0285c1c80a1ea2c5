package com.bytedance.bdtracker;

import android.os.CountDownTimer;

/**
 * Counts down once a second and reports the time left split into days, hours, minutes and
 * seconds. Must be started on a thread with a looper (the main thread); the listener is called
 * there.
 */
public class CountDownHelper {

    private static final long SECOND = 1000L;

    /**
     * The running timer, or null when none runs; start and cancel keep at most one alive.
     */
    private CountDownTimer timer;

    /**
     * Starts counting down millis; a count already running is cancelled first. The listener gets
     * a tick straight away, then one a second, and the finish call at the end.
     */
    public void start(long millis, final TickListener listener) {
        // Without this, an earlier timer would keep ticking alongside the new one.
        cancel();
        timer = new CountDownTimer(millis, SECOND) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, rounded up, so the first tick shows the full time and the
                // last one shows 1 second.
                long totalSeconds = (millisUntilFinished + SECOND - 1) / SECOND;
                // Example: 90061 seconds gives 1 day, 1 hour, 1 minute and 1 second.
                int days = (int) (totalSeconds / 86400);
                int hours = (int) (totalSeconds % 86400 / 3600);
                int minutes = (int) (totalSeconds % 3600 / 60);
                int seconds = (int) (totalSeconds % 60);
                listener.onTick(days, hours, minutes, seconds);
            }

            @Override
            public void onFinish() {
                listener.onFinish();
            }
        };
        timer.start();
    }

    /**
     * Stops the count; the listener gets no further calls, not even the finish call.
     */
    public void cancel() {
        if (timer != null) {
            timer.cancel();
            // Cleared so that calling cancel again does nothing.
            timer = null;
        }
    }

    public interface TickListener {

        /**
         * The time left: whole days, then the hours, minutes and seconds of the last day.
         */
        void onTick(int day, int hour, int minute, int second);

        /**
         * The time has run out.
         */
        void onFinish();
    }
}
