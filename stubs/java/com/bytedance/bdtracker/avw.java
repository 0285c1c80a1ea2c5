package com.bytedance.bdtracker;

import android.content.Context;

/**
 * Plain stand-in for the ColorOS push SDK's support check (flattened here as {@code avw}), written
 * from this app's calls. No system push service is behind it, so push is never supported and the
 * callers take their other branch.
 */
public class avw {

    public static boolean a(Context context) {
        return false;
    }
}
