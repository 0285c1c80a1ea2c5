/*
 * A process-wide registry of change listeners, created lazily through a holder class and guarded
 * by its own lock; callers register with addListener and fire every callback with notifyListeners.
 */
package com.bytedance.bdtracker;

import java.util.ArrayList;
import java.util.List;

public class ListenerManager {

    public interface Listener {
        void onChanged();
    }

    private List<Listener> listeners = new ArrayList<>();

    private ListenerManager() {
    }

    private static final class InstanceHolder {
        private static final ListenerManager INSTANCE = new ListenerManager();
    }

    public static ListenerManager getInstance() {
        return ListenerManager.InstanceHolder.INSTANCE;
    }

    /**
     * Callbacks run while the lock is held and the list is being iterated, so onChanged must not
     * call addListener or clearListeners.
     */
    public synchronized void notifyListeners() {
        for (Listener lis : listeners) {
            if (lis != null) {
                lis.onChanged();
            }
        }
    }

    public synchronized void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void clearListeners() {
        listeners.clear();
    }
}
