package com.bytedance.bdtracker;

import android.view.SurfaceHolder;

/**
 * Looping video player of the incoming-call view (made by {@link CallVideoPlayerFactory#create}).
 */
public interface CallVideoPlayer {

    /** Sets the left and right volume, 0 to 1. */
    void setVolume(float leftVolume, float rightVolume);

    /** Hears the size of the decoded video. */
    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    /** Loads a video (file path or url) from its start. */
    void setDataSource(String source);

    /** Starts playing, at once or as soon as the loaded video is ready. */
    void start();

    /** Pauses. */
    void pause();

    /** Frees the player; it does nothing afterwards. */
    void release();

    /** The surface the video is drawn on. */
    void setDisplay(SurfaceHolder holder);

    interface OnVideoSizeChangedListener {
        /**
         * With the platform player both are 0 while there is no video or its size is not yet
         * known.
         */
        void onVideoSizeChanged(int videoWidth, int videoHeight);
    }
}
