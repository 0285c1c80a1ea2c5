package com.bytedance.bdtracker;

import org.greenrobot.eventbus.EventBus;

/**
 * Reports what happened to the screens that listen, as {@link EventMessage}s on the default
 * EventBus, and signs listeners on and off.
 */
public class ActionReporter {

    /**
     * Posts an {@link EventMessage} with this code.
     */
    public static void report(int code) {
        EventBus.getDefault().post(new EventMessage(code));
    }

    /**
     * Starts delivering messages to subscriber's @Subscribe methods; a subscriber already signed
     * on stays signed on once.
     */
    public static void register(Object subscriber) {
        // EventBus throws when a subscriber is registered twice, so the check keeps a repeated
        // register call harmless.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
