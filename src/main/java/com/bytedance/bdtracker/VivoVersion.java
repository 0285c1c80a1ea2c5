package com.bytedance.bdtracker;

import android.text.TextUtils;

/**
 * vivo system version checks.
 */
public class VivoVersion {

    /**
     * true on Funtouch OS 3 or later (the first number in the system version, e.g.
     * "Funtouch OS_3.0"), whose permission screens the older guides do not fit.
     */
    public static boolean isFuntouch3OrLater() {
        String version = RomUtils.getRomVersion();
        if (TextUtils.isEmpty(version)) {
            return false;
        }
        int start = 0;
        // Skips everything before the first digit. "Funtouch OS_3.0" starts at the "3".
        while (start < version.length() && !Character.isDigit(version.charAt(start))) {
            start++;
        }
        int end = start;
        while (end < version.length() && Character.isDigit(version.charAt(end))) {
            end++;
        }
        // "OS_3.0" gives 3 and "OS_10.1" gives 10. A version with no digits has end == start and
        // gives false.
        return end > start && Integer.parseInt(version.substring(start, end)) >= 3;
    }
}
