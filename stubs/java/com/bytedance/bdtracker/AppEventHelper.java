package com.bytedance.bdtracker;

import android.app.Application;

// Stand-in for the SceneAdSdk scene launcher (flattened into bdtracker): a plain stand-in.
public class AppEventHelper {
    /** Launches the SDK's scene page; there is no ad SDK behind the stand-in, so it does nothing. */
    public static void launch(Application application, String scene) {
    }
}
