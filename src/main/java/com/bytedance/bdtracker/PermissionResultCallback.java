package com.bytedance.bdtracker;

/**
 * Logs the outcome of a permission repair request: the code is the number of permissions still
 * off.
 */
public class PermissionResultCallback implements ResultCallback {

    private static final String TAG = "PermissionResult";

    @Override
    public void onCodeResult(int resultCode) {
        // The count is only logged; nothing acts on it.
        DebugLog.logError(TAG, "permissions still off: " + resultCode);
    }

    @Override
    public void onMessageResult(String resultMessage) {
        DebugLog.logError(TAG, resultMessage);
    }
}
