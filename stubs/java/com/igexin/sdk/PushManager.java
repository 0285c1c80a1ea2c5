// Stand-in for the Getui push SDK's PushManager: a plain stand-in with no server behind it. Once
// initialized, it hands this install's client id to the registered intent service, as the SDK
// does when it comes online; the feedback call returns at once.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushManager {

    static final String EXTRA_CLIENT_ID = "com.igexin.sdk.clientid";

    private static final PushManager INSTANCE = new PushManager();

    private Class<? extends GTIntentService> intentService;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Comes online after the caller's start-up and then passes the client id, kept per install. */
    public void initialize(Context context) {
        Context app = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (intentService != null) {
                SharedPreferences prefs = app.getSharedPreferences("getui_stand_in", Context.MODE_PRIVATE);
                String clientId = prefs.getString("clientid", UUID.randomUUID().toString().replace("-", ""));
                prefs.edit().putString("clientid", clientId).apply();
                app.startService(new Intent(app, intentService).putExtra(EXTRA_CLIENT_ID, clientId));
            }
        });
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        intentService = service;
    }

    /** Sends nothing; returns false (no feedback was delivered). */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }
}
