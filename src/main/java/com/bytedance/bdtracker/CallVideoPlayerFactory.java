/*
 * Wraps the platform MediaPlayer behind CallVideoPlayer so the call view can ask for playback
 * before the video is ready. Loading resets the player and prepares asynchronously; a start
 * request made meanwhile is remembered and carried out when preparation finishes, and pause
 * cancels it. After release, every call except the size listener returns without touching the
 * player.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;

/**
 * Makes the player of the incoming-call view: the platform MediaPlayer, looping.
 */
public class CallVideoPlayerFactory {

    private static final String TAG = "cty";

    public static CallVideoPlayer create(Context context) {
        return new LoopPlayer(context.getApplicationContext());
    }

    private static class LoopPlayer implements CallVideoPlayer {

        private final Context context;
        private final MediaPlayer mediaPlayer = new MediaPlayer();
        /**
         * True from the end of asynchronous preparation until the next load; start and pause touch
         * the MediaPlayer only then.
         */
        private boolean prepared;
        /**
         * The last start or pause wish, applied by onPrepared; cleared on each new load, so a new
         * video waits for another start.
         */
        private boolean startWhenPrepared;
        private boolean released;

        LoopPlayer(Context context) {
            this.context = context;
            mediaPlayer.setOnPreparedListener(this::onPrepared);
        }

        private void onPrepared(MediaPlayer mp) {
            prepared = true;
            if (startWhenPrepared) {
                mp.start();
            }
        }

        @Override
        public void setVolume(float leftVolume, float rightVolume) {
            if (!released) {
                mediaPlayer.setVolume(leftVolume, rightVolume);
            }
        }

        @Override
        public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
            mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> listener.onVideoSizeChanged(width, height));
        }

        @Override
        public void setDataSource(String source) {
            if (released) {
                return;
            }
            prepared = false;
            startWhenPrepared = false;
            // reset puts the player back in its idle state, the only one in which setDataSource is
            // accepted, also when a video is already loaded.
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(context, Uri.parse(source));
                mediaPlayer.setLooping(true);
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                DebugLog.logError(TAG, "setDataSource failed: " + e);
            }
        }

        @Override
        public void start() {
            if (released) {
                return;
            }
            startWhenPrepared = true;
            if (prepared && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
        }

        @Override
        public void pause() {
            if (released) {
                return;
            }
            startWhenPrepared = false;
            if (prepared && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }

        @Override
        public void release() {
            if (!released) {
                // Set first, so a second release and all guarded calls afterwards skip the freed
                // player.
                released = true;
                mediaPlayer.release();
            }
        }

        @Override
        public void setDisplay(SurfaceHolder holder) {
            if (!released) {
                mediaPlayer.setDisplay(holder);
            }
        }
    }
}
