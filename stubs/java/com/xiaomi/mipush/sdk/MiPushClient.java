// Stand-in for Xiaomi MiPush's MiPushClient: a plain stand-in with no server behind it. Registering
// answers at once with this install's registration id, sent to the app's PushMessageReceiver as the
// SDK does.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {

    public static final String COMMAND_REGISTER = "register";

    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences prefs = context.getSharedPreferences("mipush_stand_in", Context.MODE_PRIVATE);
        // Local UUID kept across calls; MiPush's server issues its ids.
        String regId = prefs.getString("regid", UUID.randomUUID().toString());
        prefs.edit().putString("regid", regId).apply();
        MiPushCommandMessage result = new MiPushCommandMessage(COMMAND_REGISTER, Collections.singletonList(regId), 0L);
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .setPackage(context.getPackageName()).putExtra(PushMessageReceiver.EXTRA_COMMAND, result));
    }
}
