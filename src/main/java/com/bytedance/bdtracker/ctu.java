package com.bytedance.bdtracker;

import android.view.SurfaceHolder;

/**
 * Looping video player of the incoming-call view (made by {@link cty#a}).
 */
public interface ctu {

    /** Sets the left and right volume, 0 to 1. */
    void a(float leftVolume, float rightVolume);

    /** Hears the size of the decoded video. */
    void a(a_2 listener);

    /** Loads a video (file path or url) from its start. */
    void a(String source);

    /** Starts playing, at once or as soon as the loaded video is ready. */
    void a();

    /** Pauses. */
    void b();

    /** Frees the player; it does nothing afterwards. */
    void c();

    /** The surface the video is drawn on. */
    void a(SurfaceHolder holder);

    interface a_2 {
        void a(int videoWidth, int videoHeight);
    }
}
