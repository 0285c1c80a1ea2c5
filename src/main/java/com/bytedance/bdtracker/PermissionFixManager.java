package com.bytedance.bdtracker;

import com.test.rommatch.util.PermissionUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * One run of the one-touch repair: start() counts the run, stop() ends it and posts its result
 * (message 17, true when permissions were still off, i.e. the run was cut short).
 */
public class PermissionFixManager {

    /**
     * One shared instance, so start and stop called from different screens see the same running
     * flag.
     */
    private static final PermissionFixManager instance = new PermissionFixManager();

    private boolean running;

    public static PermissionFixManager getInstance() {
        return instance;
    }

    public synchronized void start() {
        running = true;
        // Counted on every start, even one made while a run is already going.
        SpHelper.setOneTouchTimes(SpHelper.getOneTouchTimes() + 1);
    }

    /**
     * Does nothing when no run was started.
     */
    public synchronized void stop() {
        if (!running) {
            return;
        }
        running = false;
        // running is cleared first, so a second stop without a new start posts nothing.
        EventBus.getDefault().post(new BusMessage(17, !PermissionUtil.areAllPermissionsGranted()));
    }
}
