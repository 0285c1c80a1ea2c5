package com.coloros.mcssdk;

import android.content.Context;

/**
 * Plain stand-in for the ColorOS push SDK's support check, written from this app's calls. No
 * system push service is behind it, so push is never supported and the callers take their other
 * branch.
 */
public class PushManager {

    public static boolean isSupportPush(Context context) {
        return false;
    }
}
