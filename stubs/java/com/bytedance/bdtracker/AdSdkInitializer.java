package com.bytedance.bdtracker;

import android.app.Activity;

// Stand-in for the ad SDK initializer: a plain stand-in.
public class AdSdkInitializer {
    /** Initializes the ad SDK; there is no ad SDK behind the stand-in, so it does nothing. */
    public static void init(Activity activity) {
    }
}
