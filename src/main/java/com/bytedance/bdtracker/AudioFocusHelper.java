package com.bytedance.bdtracker;

import android.content.Context;
import android.media.AudioManager;

import com.blankj.utilcode.util.Utils;

public class AudioFocusHelper {

    /**
     * Takes the audio focus for the app's own playback, so other players (other apps, and audio
     * playing in a web page) pause.
     */
    public static void requestFocus() {
        // The application context, so no caller has to pass one.
        AudioManager audioManager = (AudioManager) Utils.getApp().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // With a null listener the app is not told when it loses the focus; this class has no
            // call that gives it back.
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }
}
