/*
 * Launch handler that parses the parameter string as JSON and leaves the decision to
 * OwnerProtocolHandler. Malformed JSON is printed and reported as not handled by returning false.
 */
package com.bytedance.bdtracker;

import android.content.Context;

import com.obraren.sceneadsdk.processor.annotation.SceneSdkDoLaunch2;

import org.json.JSONException;
import org.json.JSONObject;

@SceneSdkDoLaunch2
public class SceneCallLaunchHandler extends LaunchHandler{

    private static final String TAG = "cvn";

    @Override
    public boolean doLaunch(Context context, String paramString) {
        DebugLog.logError(TAG, "paramString = " + paramString);
        try {
            JSONObject json = new JSONObject(paramString);
            return OwnerProtocolHandler.handleOwnerProtocol(json,context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
