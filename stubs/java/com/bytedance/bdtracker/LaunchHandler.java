package com.bytedance.bdtracker;

import android.content.Context;

// Stand-in for the SceneAdSdk launch handler base class (flattened into bdtracker): a plain
// stand-in. doLaunch returns true when the handler took the launch params.
public abstract class LaunchHandler {
    public abstract boolean doLaunch(Context context, String params);
}
