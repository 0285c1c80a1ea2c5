package com.bytedance.bdtracker;

import java.util.Map;

// Stand-in for the Sigmob SDK's tracking-point reporter (flattened into bdtracker): a plain
// stand-in with no tracking server behind it; points are dropped.
public class PointReporter {
    private static final PointReporter INSTANCE = new PointReporter();

    public static PointReporter getInstance() {
        return INSTANCE;
    }

    /** category is a PointCategory constant, type a PointType value. */
    public void track(String adType, String category, String placementId, String type,
            Map<String, String> extras) {
    }

    public void flush() {
    }
}
