package com.bytedance.bdtracker;

import android.content.Context;

/**
 * Whether the one-touch repair cannot run on this phone.
 */
public class OneTouchRepair {

    /**
     * true on a system the repair does not know, or when no one-touch script has been downloaded.
     */
    public static boolean isUnavailable(Context context) {
        // The ROM check comes first, so no script lookup happens on an unknown system.
        return RomUtils.isUnsupportedRom() || DialogStateManager.findOneTouchName(context) == null;
    }
}
