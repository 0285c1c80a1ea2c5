/*
 * Holds one feature flag whose check returns false on every call.
 */
package com.bytedance.bdtracker;

public class FeatureSwitch {

    /**
     * 功能开关，始终关闭
     */
    public static boolean isFeatureEnabled() {
        return false;
    }
}
