/*
 * Listens for posted notifications but passes each one straight to the base implementation, so
 * nothing is inspected or acted on here.
 */
package com.obraren.callshow.call;

import android.annotation.SuppressLint;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import androidx.annotation.RequiresApi;

@SuppressLint("OverrideAbstract")
public class CallNotificationService extends NotificationListenerService
{
    private static final String notificationLogTag = "CallNotificationService";

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP) @Override public void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);
    }

}
