/*
 * Handles Huawei push callbacks. The token is uploaded tagged with 3. When the user opens a
 * notification or taps one of its buttons, onEvent cancels that notification, parses the first
 * element of the pushMsg JSON array into a PushMessageInfo, and opens StartActivity with it.
 * onPushMsg returns false for raw pass-through messages.
 */
package com.obraren.callshow.service.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.bdtracker.DebugLog;
import com.bytedance.bdtracker.PushMessageHandler;
import com.google.gson.Gson;
import com.huawei.hms.support.api.push.PushReceiver;
import com.obraren.callshow.activity.StartActivity;
import com.obraren.callshow.base.CallShowApplication;
import com.obraren.callshow.bean.PushMessageInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class HuaweiPushRevicer extends PushReceiver {

    public HuaweiPushRevicer(){
    }


    private static List<Object> pendingMessages = new ArrayList<>();
    private static final Object lock = new Object();

    @Override
    public void onToken(Context context, String s, Bundle extras) {
        DebugLog.log("*** 华为推送token = " + s);
        PushMessageHandler.uploadClientId(3, s);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] bytes, Bundle bundle) {
        return false;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            DebugLog.log("*** 华为推送 onEvent = " + event.toString());
            // A missing id reads as 0, which skips the cancel.
            int notificationId = extras.getInt("pushNotifyId", 0);
            if (0 != notificationId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                    manager.cancel(notificationId);
                }
            }
            String data = extras.getString("pushMsg");
            try {
                // pushMsg must be a JSON array. A malformed string, or an empty array (get(0)
                // throws), raises JSONException, which is caught below, so no activity starts.
                JSONArray jsonArray = new JSONArray(data);
                if (jsonArray.get(0) != null) {
                    Intent intent = new Intent();
                    try {
                        // If Gson fails, StartActivity is still opened, just without the pushMsg
                        // extra.
                        PushMessageInfo message = new Gson().fromJson(jsonArray.get(0).toString(), PushMessageInfo.class);
                        intent.putExtra("pushMsg", message);
                    } catch (Exception e) {
                        e.printStackTrace();
                        DebugLog.log("HuaweiPushRevicer", "Exception: " + e.getMessage());
                    }
                    DebugLog.log("-- " + jsonArray.get(0));
                    intent.setClass(context, StartActivity.class);
                    CallShowApplication.getInstance().setDebugMode(false);
                    // NEW_TASK is needed to start an activity from a receiver context. CLEAR_TOP
                    // clears any activities above an existing StartActivity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                } else {
                    DebugLog.log("*** 华为推送 onEvent 数据为空" + event.toString());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The superclass still receives every event, whether or not it was handled above.
        super.onEvent(context, event, extras);
    }

    @Override
    public void onPushState(Context context, boolean b) {
    }
}
