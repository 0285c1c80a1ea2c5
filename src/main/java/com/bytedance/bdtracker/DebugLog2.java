package com.bytedance.bdtracker;

import android.util.Log;

/**
 * 仅在开关打开时输出错误日志
 */
public class DebugLog2 {

    public static void logError(String tag, String desc) {
        // Output depends on the feature switch, not on the build type.
        if (FeatureSwitch.isFeatureEnabled()) {
            Log.e(tag, desc);
        }
    }
}
