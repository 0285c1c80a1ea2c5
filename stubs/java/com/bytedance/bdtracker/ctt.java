package com.bytedance.bdtracker;

import android.app.Activity;

// Stand-in for the ad SDK initializer (shrunk name): a plain stand-in.
public class ctt {
    /** Initializes the ad SDK; there is no ad SDK behind the stand-in, so it does nothing. */
    public static void a(Activity activity) {
    }
}
