// Stand-in for Meizu push's PushManager: a plain stand-in with no server behind it. Registering
// answers at once with this install's push id, sent to the app's MzPushMessageReceiver as the SDK
// does.
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    private PushManager() {
    }

    public static void register(Context context, String appId, String appKey) {
        SharedPreferences prefs = context.getSharedPreferences("mzpush_stand_in", Context.MODE_PRIVATE);
        String pushId = prefs.getString("pushid", UUID.randomUUID().toString().replace("-", ""));
        prefs.edit().putString("pushid", pushId).apply();
        context.sendBroadcast(new Intent(MzPushMessageReceiver.ACTION_REGISTER_FEEDBACK)
                .setPackage(context.getPackageName()).putExtra(MzPushMessageReceiver.EXTRA_PUSH_ID, pushId));
    }
}
