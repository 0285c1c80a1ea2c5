package com.umeng.analytics;

import android.content.Context;

/**
 * Plain stand-in for Umeng's analytics agent, written from this app's calls. The served SDK needs
 * Umeng's common SDK at run time, whose classes the JVM's verifier rejects (their bytecode lacks
 * stack map frames), so it can't run under Robolectric; no analytics service is behind this one.
 */
public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
