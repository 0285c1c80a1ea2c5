/*
 * Abstracts the screen that hosts a call display: its context, activity, event dispatch and
 * closing.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.content.Context;

public interface CallShowHost {
    Context getContext();

    Activity getHostActivity();

    void dispatchEvent(String event, Object data);

    /** Closes the hosting screen. */
    void close();

}
