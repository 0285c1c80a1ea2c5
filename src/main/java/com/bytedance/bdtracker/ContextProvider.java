package com.bytedance.bdtracker;

import android.content.Context;

import com.obraren.callshow.base.CallShowApplication;

/**
 * 游戏数据读取用的Context
 */
public class ContextProvider {

    /**
     * The application; null before it is created.
     */
    public static Context getContext() {
        // Asked on every call, so nothing is held here.
        return CallShowApplication.getInstance();
    }
}
