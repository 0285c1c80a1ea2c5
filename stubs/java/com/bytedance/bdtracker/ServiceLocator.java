package com.bytedance.bdtracker;

// Stand-in for the Sigmob SDK's service registry (flattened into bdtracker): a plain stand-in with
// no services behind it; every name gives a service whose start does nothing.
public class ServiceLocator {

    public interface Service {
        void start();
    }

    private static final Service NONE = new Service() {
        @Override
        public void start() {
        }
    };

    public static Service get(String name) {
        return NONE;
    }
}
