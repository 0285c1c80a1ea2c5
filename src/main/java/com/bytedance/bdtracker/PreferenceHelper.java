package com.bytedance.bdtracker;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 权限修复状态，记录用户确认已开启（或写入失败）的权限
 */
public class PreferenceHelper {

    private static final String PREFS_NAME = "permission_state";

    private final SharedPreferences prefs;

    private PreferenceHelper(Context context) {
        // The application context is held, so a helper never keeps an activity alive.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The system keeps each preferences file open once per process, so a helper per call is cheap.
     */
    public static PreferenceHelper getInstance(Context context) {
        return new PreferenceHelper(context);
    }

    public void putBoolean(String key, boolean value) {
        // apply writes in the background, and a getBoolean right after already sees the new value.
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }
}
