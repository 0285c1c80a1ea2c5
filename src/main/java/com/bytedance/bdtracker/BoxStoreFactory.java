package com.bytedance.bdtracker;

import com.obraren.callshow.base.bean.ThemeData_;

import io.objectbox.BoxStoreBuilder;

/**
 * The store factory, written by hand in the shape of ObjectBox's generated MyObjectBox: a store
 * builder with ThemeData registered.
 */
public final class BoxStoreFactory {
    private BoxStoreFactory() {
    }

    public static BoxStoreBuilder builder() {
        // Each entity the store holds must be registered here; a new entity class needs its own
        // entity(...) call.
        return new BoxStoreBuilder().entity(ThemeData_.__INSTANCE);
    }
}
