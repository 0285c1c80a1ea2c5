/*
 * Holds the app-wide ObjectBox store, built from the application context; init must run before
 * getBoxStore, which returns null until then.
 */
package com.bytedance.bdtracker;

import android.content.Context;

import io.objectbox.BoxStore;

public class BoxStoreHolder {

    private static BoxStore boxStore;

    public static void init(Context context) {
        boxStore = BoxStoreFactory.builder().androidContext(context.getApplicationContext()).build();

        ThemeManager.initBox();
    }

    public static BoxStore getBoxStore() {
        return boxStore;
    }
}
