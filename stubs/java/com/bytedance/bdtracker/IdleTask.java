package com.bytedance.bdtracker;

// Stand-in for the Sigmob SDK's idle-time work (flattened into bdtracker): a plain stand-in; the
// SDK's caches and logs are not here, so there is nothing to do while the app is idle.
public class IdleTask implements Runnable {
    private static final IdleTask INSTANCE = new IdleTask();

    public static IdleTask getInstance() {
        return INSTANCE;
    }

    @Override
    public void run() {
    }
}
