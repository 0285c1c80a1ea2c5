package com.bytedance.bdtracker;

import android.content.Context;

// Stand-in for the SceneAdSdk entry helper: a plain stand-in; there is no ad SDK behind it, so both
// calls do nothing.
public class SceneAdEntry {
    /** Hands the SDK the app's channel. */
    public static void setChannel(String channel) {
    }

    /** Opens an SDK scene page. */
    public static void jumpToScene(Context context, String scene) {
    }
}
