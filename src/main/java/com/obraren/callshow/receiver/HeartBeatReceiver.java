/*
 * Keeps an hourly wake-up cycle going. Each broadcast carrying the heart-beat action makes
 * onReceive call scheduleHeartBeat. That method books a one-shot alarm an hour ahead, which
 * delivers the same action back to this receiver, and records a process-survival analytics event.
 * The cycle only starts once something first sends that action. The alarm manager handle is cached
 * in a static field that all instances share.
 */
package com.obraren.callshow.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.bdtracker.AnalyticsTracker;
import com.bytedance.bdtracker.DebugLog;


public class HeartBeatReceiver extends BroadcastReceiver {

    private static final String TAG = HeartBeatReceiver.class.getSimpleName();

    /**
     * Looked up lazily on the first schedule and reused after that, across receiver instances.
     */
    private static AlarmManager alarmManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent != null){
            String action = intent.getAction();
            DebugLog.logError(TAG, "onReceive, action = " + action);
            // Any other action, including a null one, is only logged and schedules nothing.
            if(TextUtils.equals("com.callshow.intent.action.HEART_BEAT", action)){
                // 接收到闹钟心跳消息
                scheduleHeartBeat(context);
            }
        }
    }

    private void scheduleHeartBeat(Context context) {
        if(alarmManager == null){
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        Intent intent = new Intent(context, HeartBeatReceiver.class);
        intent.setAction("com.callshow.intent.action.HEART_BEAT");
        // Request code 666 with FLAG_UPDATE_CURRENT yields a matching pending intent on every
        // reschedule, so each new alarm replaces a pending one instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 666, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // From Android 6.0, setAndAllowWhileIdle lets the alarm fire during Doze, while older
        // versions use plain set. Either way 60 * 60 * 1000 = 3,600,000 ms, one hour of wall-clock
        // time, and RTC_WAKEUP wakes the device.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60 * 60 * 1000, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60 * 60 * 1000, pendingIntent);
        }
        AnalyticsTracker.track("CSAppProcessSurvive", null);

    }
}
