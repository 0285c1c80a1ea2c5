// Stand-in for the Getui push SDK's PushManager: a plain stand-in with no server behind it; the
// feedback call returns at once.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Sends nothing; returns false (no feedback was delivered). */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }
}
