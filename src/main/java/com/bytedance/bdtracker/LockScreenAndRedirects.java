package com.bytedance.bdtracker;

import com.blankj.utilcode.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lock-screen switch and the push redirects that carry a protocol instead of a web address.
 */
public class LockScreenAndRedirects {

    /**
     * Only logged; the flag has no other effect on what the app shows.
     */
    private static final String TAG = "cum";

    /**
     * Whether the lock-screen page may show: the server config turns it on or off, and it is off
     * while a call is in progress. No lock-screen page is built into this app, so it is only logged.
     */
    public static void setLockScreenEnabled(boolean enabled) {
        DebugLog.logError(TAG, "lockScreenEnabled = " + enabled);
    }

    /**
     * Push redirect type 5: the url is a launch protocol (JSON of type "ownerJumpProtocol").
     */
    public static void handleOwnerProtocol(String protocol) {
        try {
            OwnerProtocolHandler.handleOwnerProtocol(new JSONObject(protocol), Utils.getApp());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Push redirect type 4: the url is a jump protocol (JSON with a redirectType).
     */
    public static void handleJumpProtocol(String protocol) {
        // Unlike type 5, the string is not parsed here, so malformed JSON is left to JumpUtils.
        JumpUtils.handleRedirect(Utils.getApp(), protocol, null);
    }
}
