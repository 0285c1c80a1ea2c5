/*
 * Handles SDK launch requests whose JSON type is ownerJumpProtocol. If the nested param's type is
 * showGeneralWinningDialog, it shows a guide dialog on the activity's UI thread and records an
 * analytics event. It returns true once the outer type matches, and false when the type is empty,
 * is different or parsing throws.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.obraren.callshow.dialog.SceneSdkGuideDialog;
import com.obraren.sceneadsdk.processor.annotation.SceneSdkDoLaunch2;

import org.json.JSONObject;

@SceneSdkDoLaunch2
public class OwnerJumpLaunchHandler extends LaunchHandler {


    @Override
    public boolean doLaunch(Context context, String paramsString) {
        DebugLog.log("*** paramsString = " + paramsString);
        try {
            JSONObject json = new JSONObject(paramsString);
            String type = json.optString("type");
            if (TextUtils.isEmpty(type)) {
                return false;
            }
            if (type.equals("ownerJumpProtocol")) {
                JSONObject paramJson = json.getJSONObject("param");
                // The request counts as handled even when nothing can be shown: a missing or
                // non-Activity context, or a missing param, still returns true.
                if (null == context || !(context instanceof Activity) || null == paramJson) {
                    return true;
                }
                type = paramJson.optString("type");
                if (!TextUtils.isEmpty(type) && type.equals("showGeneralWinningDialog")) {
                    JSONObject dialogParamJson = paramJson.getJSONObject("param");

                    if (null != dialogParamJson) {
                        ((Activity) context).runOnUiThread(() -> showWinningDialog(context, dialogParamJson));
                    }
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs through runOnUiThread, and the cast holds because doLaunch already checked that the
     * context is an Activity.
     */
    private static void showWinningDialog(Context context, JSONObject paramJson) {
        new SceneSdkGuideDialog((Activity) context, paramJson).showGuide();
        AnalyticsTracker.trackBuyDialog("赚现金", 24);
    }
}
