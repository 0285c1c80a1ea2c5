package com.bytedance.bdtracker;

public class TimeFormatter {

    /**
     * Formats seconds as zero-padded mm:ss. Example: 125 gives "02:05". Minutes are not capped, so
     * 6000 gives "100:00".
     */
    public static String formatMinutesSeconds(long timeSeconds) {
        long minutes = timeSeconds / 60;
        String ret = String.valueOf(minutes / 10) + String.valueOf(minutes % 10);
        long seconds = timeSeconds % 60;
        String secondsStr = String.valueOf(seconds / 10) + String.valueOf(seconds % 10);
        ret += ":" + secondsStr;
        return ret;
    }

    /**
     * Formats seconds as hh:mm:ss. Example: 3725 gives "01:02:05".
     */
    public static String formatHoursMinutesSeconds(long timeSeconds) {
        long hours = timeSeconds / 3600;
        String ret = String.valueOf(hours / 10) + String.valueOf(hours % 10);
        long minutes = timeSeconds / 60 % 60;
        String minutesStr = String.valueOf(minutes / 10) + String.valueOf(minutes % 10);
        ret += ":" + minutesStr;
        long seconds = timeSeconds % 60;
        String secondsStr = String.valueOf(seconds / 10) + String.valueOf(seconds % 10);
        ret += ":" + secondsStr;
        return ret;
    }

    /**
     * A call's length for the call screens, in whole seconds: calls of an hour or more, e.g.
     * 3,600,000 ms, go to formatHoursMinutesSeconds; shorter ones to formatMinutesSeconds, e.g.
     * 95,500 ms becomes 95.
     */
    public static String formatCallDuration(long durationMillis) {
        if (durationMillis >= 3600 * 1000) {
            return formatHoursMinutesSeconds(durationMillis / 1000);
        }
        return formatMinutesSeconds(durationMillis / 1000);
    }

}
