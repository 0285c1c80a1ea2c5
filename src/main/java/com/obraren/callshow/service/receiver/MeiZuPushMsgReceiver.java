/*
 * Handles Meizu push callbacks. The registration status uploads the push id tagged with 4. A
 * notification click turns the message's self-defined content into a PushMessageInfo and opens
 * StartActivity with it. The other callbacks log, delegate to the superclass, or do nothing.
 */
package com.obraren.callshow.service.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bytedance.bdtracker.DebugLog;
import com.bytedance.bdtracker.PushMessageHandler;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.obraren.callshow.activity.StartActivity;
import com.obraren.callshow.base.CallShowApplication;
import com.obraren.callshow.bean.PushMessageInfo;

public class MeiZuPushMsgReceiver extends MzPushMessageReceiver {
    @Override
    public void onRegister(Context context, String s) {
        // Only logs. The id is uploaded from onRegisterStatus instead.
        DebugLog.log("*** onRegister = " + s);
    }

    @Override
    public void onUnRegister(Context context, boolean b) {
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
        // Logs the push id reported with the switch status. Nothing is uploaded here.
        DebugLog.log("*** onRegisterStatus：" + pushSwitchStatus.getPushId());
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        DebugLog.log("*** onRegisterStatus：" + registerStatus.getPushId());
        PushMessageHandler.uploadClientId(4, registerStatus.getPushId());
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
    }

    /**
     * 接收服务器推送的消息
     */
    @Override
    public void onMessage(Context context, String s) {
    }

    @Override
    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {
    }

    @Override
    public void onNotifyMessageArrived(Context context, String s) {
        super.onNotifyMessageArrived(context, s);
    }

    /**
     * 点击消息栏
     */
    @Override
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
        Intent intent = new Intent();
        // A null message or empty content opens nothing at all.
        if (mzPushMessage != null && !TextUtils.isEmpty(mzPushMessage.getSelfDefineContentString())) {
            PushMessageInfo message = null;
            try {
                // First attempt: the content maps directly onto PushMessageInfo.
                message = new Gson().fromJson(mzPushMessage.getSelfDefineContentString(), PushMessageInfo.class);
                intent.putExtra("pushMsg", message);
            } catch (Exception e) {
                try {
                    // Fallback for content whose responseParams field holds a JSON string rather
                    // than an object. The string is read out, then removed so the outer object can
                    // be mapped on its own. It is then parsed separately as ResponseParamsBean and
                    // attached. For example, {"responseParams":"{\"a\":1}"} maps the outer object
                    // first and then the inner string.
                    JsonObject jsonObject = new JsonParser().parse(mzPushMessage.getSelfDefineContentString()).getAsJsonObject();
                    String responseParamsJson = jsonObject.get("responseParams").getAsString();
                    jsonObject.remove("responseParams");
                    message = new Gson().fromJson(jsonObject, PushMessageInfo.class);
                    PushMessageInfo.ResponseParamsBean responseParams = new Gson().fromJson(responseParamsJson, PushMessageInfo.ResponseParamsBean.class);
                    message.setResponseParams(responseParams);
                    intent.putExtra("pushMsg", message);
                } catch (Exception e1) {
                    // If the fallback also fails, the activity still opens, only without the
                    // pushMsg extra.
                    e1.printStackTrace();
                }
                // The first parse error is logged whether or not the fallback succeeded.
                e.printStackTrace();
                DebugLog.log("com.obraren.finevideo.push", "Exception: " + e.getMessage());
            }
            DebugLog.log("-- mzPushMessage.getSelfDefineContentString()：" + mzPushMessage.getSelfDefineContentString());
            intent.setClass(context, StartActivity.class);
            CallShowApplication.getInstance().setDebugMode(false);
            // As in the other receivers, NEW_TASK allows the start from a receiver context, and
            // CLEAR_TOP reuses an existing StartActivity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }
}
