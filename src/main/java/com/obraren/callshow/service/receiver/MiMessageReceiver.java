/*
 * Handles Xiaomi push callbacks. A successful register result stores the reg id and uploads it
 * tagged with 2. Pass-through messages go to PushMessageHandler with their message id and an empty
 * task id. A notification tap parses the content into PushMessageInfo and opens StartActivity. The
 * m-prefixed fields hold the latest message, topic, alias, account, reg id and accept-time window
 * these callbacks reported to this receiver instance.
 */
package com.obraren.callshow.service.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bytedance.bdtracker.DebugLog;
import com.bytedance.bdtracker.PushMessageHandler;
import com.google.gson.Gson;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.obraren.callshow.activity.StartActivity;
import com.obraren.callshow.base.CallShowApplication;
import com.obraren.callshow.bean.PushMessageInfo;

import java.util.List;

public class MiMessageReceiver extends PushMessageReceiver {

    private long mResultCode = -1L;
    private String mReason;
    private String mCommand;
    private String mMessage;
    private String mTopic;
    private String mAlias;
    private String mUserAccount;
    private String mStartTime;
    private String mEndTime;

    /**
     * Written on a successful register result by both onReceiveRegisterResult and onCommandResult.
     */
    private String mRegId;
    private static final String TAG = "com.obraren.finevideo.mipush";

    public MiMessageReceiver() {
    }


    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        DebugLog.log("*** XiaoMi  onNotificationMessageClicked = " + miPushMessage.toString());
        // Debug mode is switched off before the content check, so this happens even when nothing
        // is launched.
        CallShowApplication.getInstance().setDebugMode(false);
        Intent intent = new Intent();
        // Empty content launches nothing. A Gson error still launches StartActivity, just without
        // the extra.
        if (!TextUtils.isEmpty(miPushMessage.getContent())) {
            try {
                PushMessageInfo miPushMsg = new Gson().fromJson(miPushMessage.getContent(), PushMessageInfo.class);
                intent.putExtra("pushMsg", miPushMsg);
                DebugLog.log("-- miPushMsg " + miPushMsg);
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.log(TAG, "Exception: " + e.getMessage());
            }
            intent.setClass(context, StartActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        mMessage = miPushMessage.getContent();
        // Only the first non-empty value of topic, alias and user account is stored. For example,
        // a message with both a topic and an alias updates only mTopic.
        if (!TextUtils.isEmpty(miPushMessage.getTopic())) {
            mTopic = miPushMessage.getTopic();
        } else if (!TextUtils.isEmpty(miPushMessage.getAlias())) {
            mAlias = miPushMessage.getAlias();
        } else if (!TextUtils.isEmpty(miPushMessage.getUserAccount())) {
            mUserAccount = miPushMessage.getUserAccount();
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        // The first command argument, or null when the list is null or empty.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            // Only result code 0 stores and uploads the id. Any other code leaves mRegId unchanged
            // and uploads nothing.
            if (miPushCommandMessage.getResultCode() == 0L) {
                mRegId = cmdArg1;
                DebugLog.log("RegId: " + mRegId);
                PushMessageHandler.uploadClientId(2, mRegId);
            }
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        mMessage = miPushMessage.getContent();
        // Same selection as for arrived notifications: only the first non-empty value of topic,
        // alias and account is kept.
        if (!TextUtils.isEmpty(miPushMessage.getTopic())) {
            mTopic = miPushMessage.getTopic();
        } else if (!TextUtils.isEmpty(miPushMessage.getAlias())) {
            mAlias = miPushMessage.getAlias();
        } else if (!TextUtils.isEmpty(miPushMessage.getUserAccount())) {
            mUserAccount = miPushMessage.getUserAccount();
        }

        // As in the other receivers, the message's tap is handled even after an earlier push.
        CallShowApplication.getInstance().setDebugMode(false);
        // The content is converted to bytes with the default charset so the handler receives a
        // byte payload, as it does from Getui. The task id is passed as an empty string.
        PushMessageHandler.onReceiveMessage(context, mMessage.getBytes(), miPushMessage.getMessageId(), "");
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        // Records the outcome of SDK commands. Every branch copies its arguments only when the
        // result code is 0.
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        // The second argument is read only by accept-time, where it becomes the end of the window.
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                // unset-alias also writes its argument into mAlias. After unsetting, the field
                // therefore holds the alias that was removed, not null.
                mAlias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                // For accept-time, the first argument becomes the start and the second the end. A
                // missing second argument stores null as the end.
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }
    }
}
