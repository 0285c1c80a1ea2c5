package com.obraren.callshow.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.bdtracker.SpHelper;
import com.bytedance.bdtracker.CallManager;
import com.bytedance.bdtracker.LockScreenAndRedirects;
import com.bytedance.bdtracker.DebugLog;
import com.bytedance.bdtracker.ActionReporter;
import com.bytedance.bdtracker.InCallNotification;

/**
 * Handles call-screen broadcasts: the CALL_IN action sets the lock-screen display flag, and any
 * other action toggles voice or calls CallManager.hangUp on API 23 and above.
 */
public class InCallActionReceiver extends BroadcastReceiver {

    private static final String TAG = "InCallActionReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.equals(intent.getAction(), "com.callshow.intent.action.CALL_IN")) {
            // Falls back to SpHelper.isShowLockEnabled() when the sender leaves out the showlock extra.
            boolean showLock = intent.getBooleanExtra("showlock", SpHelper.isShowLockEnabled());
            LockScreenAndRedirects.setLockScreenEnabled(showLock);
            DebugLog.logError(TAG, "showlock = " + showLock);
        } else {
            // On devices below API 23 every action other than CALL_IN is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String action = intent.getStringExtra("value");
                if ("voice".equals(action)) {
                    // Flips the current flag; InCallNotification is only told when it exists.
                    boolean origin = CallManager.getInstance().isSpeakerOn();
                    if (origin) {
                        CallManager.getInstance().setSpeakerOn(false);
                    } else {
                        CallManager.getInstance().setSpeakerOn(true);
                    }
                    if (InCallNotification.getInstance() != null) {
                        InCallNotification.getInstance().refreshVoiceButtonText();
                        // the call screen posts the notification again, so the new label shows
                        ActionReporter.report(4);
                    }
                } else {
                    CallManager.getInstance().hangUp();
                }
            }
        }
    }
}
