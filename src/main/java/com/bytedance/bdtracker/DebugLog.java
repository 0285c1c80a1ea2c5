package com.bytedance.bdtracker;

import android.util.Log;

import com.blankj.utilcode.util.AppUtils;

/**
 * 调试日志，只在可调试的应用中输出
 * (logError: only while the feature switch is on).
 */
public class DebugLog {

    /**
     * Tag used by the one-argument log.
     */
    private static final String TAG = "DebugLog";

    public static void log(String msg) {
        // Same debuggable check as the two-argument form.
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        // The app's own debuggable flag decides, so a release build stays silent.
        if (AppUtils.isAppDebug()) {
            Log.d(tag, msg);
        }
    }

    /**
     * 仅在开关打开时输出错误日志
     */
    public static void logError(String tag, String desc) {
        // Output depends on the feature switch, not on the build type.
        if (FeatureSwitch.isFeatureEnabled()) {
            Log.e(tag, desc);
        }
    }
}
