package com.bytedance.bdtracker;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;

/**
 * Makes the player of the incoming-call view: the platform MediaPlayer, looping.
 */
public class cty {

    private static final String TAG = "cty";

    public static ctu a(Context context) {
        return new LoopPlayer(context.getApplicationContext());
    }

    private static class LoopPlayer implements ctu {

        private final Context context;
        private final MediaPlayer mediaPlayer = new MediaPlayer();
        private boolean prepared;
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
        public void a(float leftVolume, float rightVolume) {
            if (!released) {
                mediaPlayer.setVolume(leftVolume, rightVolume);
            }
        }

        @Override
        public void a(a_2 listener) {
            mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> listener.a(width, height));
        }

        @Override
        public void a(String source) {
            if (released) {
                return;
            }
            prepared = false;
            startWhenPrepared = false;
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(context, Uri.parse(source));
                mediaPlayer.setLooping(true);
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                DebugLog2.logError(TAG, "setDataSource failed: " + e);
            }
        }

        @Override
        public void a() {
            if (released) {
                return;
            }
            startWhenPrepared = true;
            if (prepared && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
        }

        @Override
        public void b() {
            if (released) {
                return;
            }
            startWhenPrepared = false;
            if (prepared && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }

        @Override
        public void c() {
            if (!released) {
                released = true;
                mediaPlayer.release();
            }
        }

        @Override
        public void a(SurfaceHolder holder) {
            if (!released) {
                mediaPlayer.setDisplay(holder);
            }
        }
    }
}
