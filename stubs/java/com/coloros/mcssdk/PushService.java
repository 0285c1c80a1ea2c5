// Stand-in for the OPPO/ColorOS push SDK's PushService: a plain Service base whose two message
// callbacks the app's service overrides. No server behind it; the callbacks do nothing.
package com.coloros.mcssdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.coloros.mcssdk.mode.AppMessage;
import com.coloros.mcssdk.mode.SptDataMessage;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** App message callback. */
    public void processMessage(Context context, AppMessage message) {
    }

    /** Data message callback. */
    public void processMessage(Context context, SptDataMessage message) {
    }
}
