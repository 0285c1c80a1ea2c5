package com.bytedance.bdtracker;

/**
 * Whether the user has started repairing from the permission tips dialog, so that closing it can
 * report why setup ended.
 */
public class RepairState {

    /**
     * volatile, so a mark set on one thread is seen by the dialog code on another.
     */
    private static volatile boolean repairStarted;

    /**
     * A settings page was opened for a repair.
     */
    public static void markStarted() {
        repairStarted = true;
    }

    public static boolean isStarted() {
        return repairStarted;
    }

    /**
     * Clears the mark when the dialog goes away.
     */
    public static void clear() {
        // Without this, the next dialog would see a repair started from an earlier one.
        repairStarted = false;
    }
}
