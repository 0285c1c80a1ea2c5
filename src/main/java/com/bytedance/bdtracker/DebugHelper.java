package com.bytedance.bdtracker;

/**
 * 测试环境开关
 */
public class DebugHelper {

    /**
     * Preference key; renaming it loses the choice already stored on devices.
     */
    private static final String KEY_DEBUG = "isDebugEnvironment";

    /**
     * True when the test servers were chosen in the settings' environment switch. The choice is
     * stored, so it holds after the app restarts.
     */
    public static boolean isDebug() {
        return SpHelper.getBoolean(KEY_DEBUG, false);
    }

    public static void setDebug(boolean debug) {
        SpHelper.putBoolean(KEY_DEBUG, debug);
    }
}
