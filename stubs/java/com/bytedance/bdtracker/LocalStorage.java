package com.bytedance.bdtracker;

import android.content.Context;

// Stand-in for the Sigmob SDK's local storage (flattened into bdtracker): a plain stand-in; the SDK
// stores nothing here, so init does nothing.
public class LocalStorage {
    public static void init(String name, Context context, String dirName) {
    }
}
