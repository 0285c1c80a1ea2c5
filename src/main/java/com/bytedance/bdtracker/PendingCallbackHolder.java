/*
 * Passes a single CallbackRegistrar between two places. A take returns the stored value once and
 * clears the slot, so a second take returns null.
 */
package com.bytedance.bdtracker;

public class PendingCallbackHolder {
    private static CallbackRegistrar pendingCallback;

    public static void setPendingCallback(CallbackRegistrar callback) {
        pendingCallback = callback;
    }

    public static CallbackRegistrar takePendingCallback() {
        CallbackRegistrar callback = pendingCallback;
        pendingCallback = null;
        return callback;
    }
}
