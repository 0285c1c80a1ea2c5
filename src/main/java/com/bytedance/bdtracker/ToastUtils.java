/*
 * Shows one toast at a time from any thread. show and cancel do their work at once on the main
 * thread, or post it through AppExecutors, and both end in showNow or cancelNow. Those two share
 * the single toast field, so a new text replaces the old one.
 */
package com.bytedance.bdtracker;

import android.os.Looper;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

/**
 * 吐司提示，可在任意线程调用
 */
public class ToastUtils {

    /**
     * The last toast shown; cancelNow sets it back to null.
     */
    private static Toast toast;

    public static void showLong(CharSequence text) {
        show(text, true);
    }

    public static void showShort(CharSequence text) {
        show(text, false);
    }

    /**
     * Replaces the toast shown before, if any. Off the main thread the toast is posted to it.
     */
    public static void show(CharSequence text, boolean longDuration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(text, longDuration);
        } else {
            AppExecutors.post(() -> showNow(text, longDuration));
        }
    }

    /**
     * 取消正在显示的吐司
     */
    public static void cancel() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            cancelNow();
        } else {
            AppExecutors.post(ToastUtils::cancelNow);
        }
    }

    private static void showNow(CharSequence text, boolean longDuration) {
        // Cancelling first lets the new text show at once instead of waiting for the old toast to
        // run out.
        cancelNow();
        toast = Toast.makeText(Utils.getApp(), text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }

    private static void cancelNow() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
