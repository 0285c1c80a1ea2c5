package com.bytedance.bdtracker;

// Stand-in for the Sigmob SDK's session monitor (flattened into bdtracker): a plain stand-in; there
// is no ad session to watch, so start does nothing.
public class SessionMonitor {
    private static final SessionMonitor INSTANCE = new SessionMonitor();

    public static SessionMonitor getInstance() {
        return INSTANCE;
    }

    public void start() {
    }
}
