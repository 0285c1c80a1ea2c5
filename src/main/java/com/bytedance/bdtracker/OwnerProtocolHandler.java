/*
 * Handles JSON messages of type ownerJumpProtocol. A jumpProtocolStr in the param object goes to
 * JumpUtils.handleRedirect(). Otherwise a stepType param may report step-counter support and count
 * to the walkEarnPage web page through DialogManager. Every other message type yields false.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

public class OwnerProtocolHandler {
    private static final String TAG = "cuv";

    /**
     * 处理 ownerJumpProtocol 类型的跳转
     */
    public static boolean handleOwnerProtocol(JSONObject json, Context context) {
        // json must be non-null; a missing or different type returns false.
        String type = json.optString("type");
        switch (type) {
            case "ownerJumpProtocol":
                return handleJumpParam(json.optJSONObject("param"), context);
            default:
                break;

        }
        return false;
    }

    private static boolean handleJumpParam(JSONObject jsonObject, Context context) {
        if (jsonObject == null) {
            return false;
        }

        String jump = jsonObject.optString("jumpProtocolStr");
        if (!TextUtils.isEmpty(jump)) { // 跳转协议的字符串
            // The nested string is itself redirect JSON, handled with no view, so a redirectType 3
            // inside it throws from handleRedirect().
            return JumpUtils.handleRedirect(context, jump, (View) null);
        } else {
            String type = jsonObject.optString("type");
            switch (type) {
                case "stepType": {
                    JSONObject jsonParam = jsonObject.optJSONObject("param");
                    if (jsonParam != null) {
                        // When param is missing or useSystemCount is false, nothing is sent, but
                        // true is still returned because the type was recognised.
                        boolean useSystemCount = jsonParam.optBoolean("useSystemCount");
                        if (useSystemCount) { //如果是系统的计数
                            JSONObject message = new JSONObject();
                            try {
                                // A failing put() is only printed; whatever was already added is
                                // still logged and sent.
                                message.put("isSupport", StepCounter.getInstance(context).isSupport());
                                message.put("stepCount", StepCounter.getInstance(context).getStepCount());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            DebugLog.logError(TAG, "message = " + message.toString());
                            DialogManager.notifyWebPage("walkEarnPage", message.toString());
                        }
                    }

                    return true;
                }

                default:

                    return false;
            }
        }
    }
}
