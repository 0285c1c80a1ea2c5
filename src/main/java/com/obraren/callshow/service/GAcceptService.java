/*
 * Receives callbacks from the Getui push SDK. A new client id is uploaded tagged with 1, where the
 * other push receivers pass 2, 3 and 4. Each pass-through message's payload, message id and task
 * id go to PushMessageHandler, and then a receipt is reported back through PushManager. The
 * remaining callbacks do nothing.
 */
package com.obraren.callshow.service;

import android.content.Context;

import com.bytedance.bdtracker.DebugLog;
import com.bytedance.bdtracker.PushMessageHandler;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.obraren.callshow.base.CallShowApplication;

public class GAcceptService extends GTIntentService {

    public GAcceptService(){
    }


    @Override
    public void onReceiveServicePid(Context context, int i) {

    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        DebugLog.log("onReceiveClientId -> clientid = " + clientId);
        // Every time the SDK reports a client id, it is uploaded again, not only the first time.
        PushMessageHandler.uploadClientId(1, clientId);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        byte[] payload = gtTransmitMessage.getPayload();
        // Debug mode is switched off before the message is handled, as the other push receivers do
        // before acting on a message.
        CallShowApplication.getInstance().setDebugMode(false);

        PushMessageHandler.onReceiveMessage(context, payload, gtTransmitMessage.getMessageId(), gtTransmitMessage.getTaskId());

        // The payload bytes are decoded with the platform default charset only for this log line.
        // The handler above already received the raw bytes.
        DebugLog.log("*** 收到一条个推推送：" + new String(payload));
        // 在这里添加消息收到状态的反馈
        PushManager.getInstance().sendFeedbackMessage(context, gtTransmitMessage.getTaskId(), gtTransmitMessage.getMessageId(), 90010);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage ) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {

    }
}
