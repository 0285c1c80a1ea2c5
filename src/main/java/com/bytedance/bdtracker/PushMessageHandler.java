package com.bytedance.bdtracker;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.obraren.callshow.activity.MainActivity;
import com.obraren.callshow.base.CallShowApplication;
import com.obraren.callshow.bean.DeviceData;
import com.obraren.callshow.bean.PushMessageInfo;
import com.obraren.callshow.util.RequestUtil;

import org.json.JSONObject;

/**
 * What the push receivers share: registering the push token with the server, and turning a
 * received message into a notification that opens the main screen with the message.
 */
public class PushMessageHandler {

    /**
     * Keeps the token as the app's push client id (sent as gt_cid/gt_type in every request's
     * common params) and registers it with the server through the device info request.
     *
     * @param pushType 1 Getui, 2 MiPush, 3 Huawei, 4 Meizu
     */
    public static void uploadClientId(int pushType, String clientId) {
        // An empty token is neither stored nor sent, so the earlier id stays in use.
        if (TextUtils.isEmpty(clientId)) {
            return;
        }
        CallShowApplication.getInstance().setPushClientId(pushType, clientId);
        // Sent after the id is stored, so this request's common params already carry the new id.
        RequestUtil.postRequest("/callshow-account/api/user/setDeviceInfo", DeviceData.class, null, null);
    }

    /**
     * Parses the payload (a PushMessageInfo in JSON) and posts a notification with its title and
     * content; a tap opens MainActivity, which handles the message's redirect ("msg" as JSON,
     * "pushMsg" as the parsed object). The push's message and task ids are added to it.
     */
    public static void onReceiveMessage(Context context, byte[] payload, String messageId, String taskId) {
        if (payload == null || payload.length == 0) {
            return;
        }
        String msg;
        PushMessageInfo info;
        try {
            JSONObject json = new JSONObject(new String(payload, "UTF-8"));
            // Both ids are added before Gson parses the text, so msg and info both carry them.
            json.put("messageId", messageId);
            json.put("taskId", taskId);
            msg = json.toString();
            info = new Gson().fromJson(msg, PushMessageInfo.class);
        } catch (Exception e) {
            // Any parse failure drops the message without posting a notification.
            DebugLog.log("*** push message not parsed: " + e);
            return;
        }
        if (info == null) {
            return;
        }
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("msg", msg);
        intent.putExtra("pushMsg", info);
        // The same id serves as the PendingIntent request code and the notification id, so each
        // message keeps its own extras and a repeat of a message replaces its own notification.
        // Without a message id the current time, cut to an int, is used.
        int id = messageId != null ? messageId.hashCode() : (int) System.currentTimeMillis();
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        new PermissionNotifier(context).postNotification(pendingIntent, id, info.getTitle(), info.getContent(),
                System.currentTimeMillis());
    }
}
