package com.bytedance.bdtracker;

import android.content.Context;

// Stand-in for the SceneAdSdk entry helper (shrunk name): a plain stand-in; there is no ad SDK
// behind it, so both calls do nothing.
public class daq {
    /** Hands the SDK the app's channel. */
    public static void a(String channel) {
    }

    /** Opens an SDK scene page. */
    public static void a(Context context, String scene) {
    }
}
