package com.bytedance.bdtracker;

/**
 * Pause hook MainActivity keeps as `pauseHelper` and runs from onPause. Nothing in the app
 * creates one (the field stays null), and the shrunk build kept no work for it, so onPause() has none.
 */
public class PauseHelper {

    /**
     * Called when the host activity pauses.
     */
    public void onPause() {
    }
}
