/*
 * Fills a call notification layout held as RemoteViews. The constructor stores the views, labels
 * the voice button from the speaker state and wires the voice and hang-up buttons to broadcasts to
 * InCallActionReceiver with extras "voice" and "handup". The setters later change the state and
 * number text. The most recently constructed instance is kept in a static field for getInstance,
 * which returns null until the first construction.
 */
package com.bytedance.bdtracker;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.obraren.callshow.R;
import com.obraren.callshow.call.InCallActionReceiver;

public class InCallNotification {

    private static InCallNotification instance;
    private RemoteViews remoteViews;

    public InCallNotification(RemoteViews remoteViews, Context context) {
        instance = this;
        this.remoteViews = remoteViews;
        // Must run after remoteViews is assigned, because it writes into those views.
        refreshVoiceButtonText();
        Intent intent = new Intent(context, InCallActionReceiver.class);
        intent.setComponent(new ComponentName(context.getPackageName(), "com.obraren.callshow.call.InCallActionReceiver"));
        intent.putExtra("value", "voice");
        Intent hangUpIntent = new Intent(context, InCallActionReceiver.class);
        hangUpIntent.putExtra("value", "handup");
        // The request codes 1 and 10 keep the two broadcast PendingIntents apart, and
        // FLAG_UPDATE_CURRENT replaces the extras when one is reused.
        this.remoteViews.setOnClickPendingIntent(R.id.incall_voice_tv, PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        this.remoteViews.setOnClickPendingIntent(R.id.incall_handup_tv, PendingIntent.getBroadcast(context, 10, hangUpIntent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public static InCallNotification getInstance() {
        return instance;
    }

    public void refreshVoiceButtonText() {
        // Chooses one label while the speaker is on and the other while it is off, so the button
        // text matches the current audio route.
        if (CallManager.getInstance().isSpeakerOn()) {
            this.remoteViews.setTextViewText(R.id.incall_voice_tv, "听筒");
        } else {
            this.remoteViews.setTextViewText(R.id.incall_voice_tv, "免提");
        }
    }

    public void setStateText(String str) {
        if (remoteViews != null) {
            remoteViews.setTextViewText(R.id.incall_state_tv, str);
        }
    }



    public void setNumberText(String number) {
        if (remoteViews != null) {
            remoteViews.setTextViewText(R.id.incall_number_tv, number);
        }
    }
}
