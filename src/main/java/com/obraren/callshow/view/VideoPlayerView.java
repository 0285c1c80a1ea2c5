/*
 * Plays a theme's video in a loop through an IjkMediaPlayer drawn onto a texture view. initView
 * creates the player and wires its callbacks: a size change rescales the texture to fill the view,
 * and preparation fires the load-complete callback, applies any pause requested during loading and
 * makes the texture visible. The texture turns transparent when its surface is destroyed.
 * playTheme loads a video, and pause, resume, lockAndPause and setPlaybackAllowed share a paused
 * flag and a lock that turns pause and resume into no-ops. Mute comes from VideoItemView's static
 * flag, read whenever a video is loaded or resumed.
 */
package com.obraren.callshow.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.blankj.utilcode.util.RomUtils;
import com.bytedance.bdtracker.MediaCache;
import com.bytedance.bdtracker.AudioFocusHelper;
import com.obraren.callshow.R;
import com.obraren.callshow.base.base.BaseConstraintLayout;
import com.obraren.callshow.base.bean.ThemeData;
import com.obraren.callshow.media.CallTextureView;

import java.util.Objects;

import tv.danmaku.ijk.media.player.AbstractMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoPlayerView extends BaseConstraintLayout {
    private AbstractMediaPlayer mediaPlayer;
    private CallTextureView textureView;

    public VideoPlayerView(Context context) {
        super(context);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_player;
    }

    @Override
    public void onClick(int viewId) {

    }

    public boolean isPlayingTheme(ThemeData data) {
        // Objects.equals accepts a null theme on either side; a matching theme that is loaded but
        // paused returns false.
        return Objects.equals(data, themeData) && mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Run when the video is prepared, when the theme has no URL, or when loading throws; nothing
     * runs if it is unset.
     */
    private Runnable loadCompleteCallback;
    private boolean paused;
    private SurfaceTexture surfaceTexture;
    private ThemeData themeData;
    /**
     * While true, pause and resume return at once; only lockAndPause and setPlaybackAllowed change
     * it.
     */
    private boolean playbackLocked;

    public void playTheme(ThemeData themeData) {
        this.themeData = themeData;
        String videoUrl = themeData.getVideoUrl();
        // A theme without a video clears the player and still fires the load-complete callback.
        if(TextUtils.isEmpty(videoUrl)) {
            resetPlayer();
            notifyLoadComplete();
            return;
        }
        prepareAudio();

        String localUri = MediaCache.getPlayUrl(videoUrl);
        // The player must be reset before setDataSource when it already holds a source.
        mediaPlayer.reset();
        setIsMute(VideoItemView.isMute());
        try {
            mediaPlayer.setLooping(true);
            mediaPlayer.setDataSource(getContext().getApplicationContext(), Uri.parse(localUri));
            // Preparation is asynchronous and continues in onPrepared, and looping makes the video
            // repeat.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            notifyLoadComplete();
        }
    }

    public void resetPlayer() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.reset();
    }

    @Override
    public void initView(Context context, AttributeSet attrs) {
        textureView = findViewById(R.id.video_player_textureview);
        mediaPlayer = new IjkMediaPlayer();
        mediaPlayer.setOnVideoSizeChangedListener(this::onVideoSizeChanged);
        textureView.setSurfaceTextureListener(getSurfaceTextureListener());
        mediaPlayer.setOnPreparedListener(this::onPrepared);
    }

    private void onVideoSizeChanged( IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
        adjustAspectRatio(width, height);
    }

    private void onPrepared( IMediaPlayer mp) {
        notifyLoadComplete();
        // A pause or lock requested while loading is applied once the player is ready.
        if (paused) {
            mediaPlayer.pause();
        }
        // On Huawei devices the texture is revealed 50 ms later; on other devices it is revealed
        // immediately.
        if (RomUtils.isHuawei()) {
            textureView.postDelayed(this::showTextureView, 50);
        }else {
            textureView.setAlpha(1);
        }
    }

    private void showTextureView() {
        textureView.setAlpha(1);
    }

    private void notifyLoadComplete(){
        if (loadCompleteCallback != null){
            loadCompleteCallback.run();
        }
    }

    public void setLoadCompleteListener(Runnable loadCompleteCallback){
        this.loadCompleteCallback = loadCompleteCallback;
    }

    private TextureView.SurfaceTextureListener getSurfaceTextureListener() {
        return new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                try {
                    mediaPlayer.setSurface(new Surface(surface));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Hides the texture until onPrepared or resume shows it again. Returning true lets
                // the TextureView release the SurfaceTexture itself.
                textureView.setAlpha(0);
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        };
    }

    public void releasePlayer() {
        mediaPlayer.stop();
        // The player is not recreated here, so this ends playback for this view.
        mediaPlayer.release();
        if(surfaceTexture != null) {
            surfaceTexture.release();
        }
    }

    public void pause() {
        if (playbackLocked) {
            return;
        }
        // The flag is set even if nothing is playing yet, so onPrepared pauses a video that is
        // still loading.
        paused = true;
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void lockAndPause(boolean lockAndPause) {
        // Sets the lock and pauses even if a lock is already on; passing false still pauses but
        // leaves pause and resume working.
        playbackLocked = lockAndPause;
        paused = true;
        if(mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void resume() {
        if (playbackLocked) {
            return;
        }
        paused = false;
        if (mediaPlayer == null) {
            return;
        }
        if (!mediaPlayer.isPlaying()) {
            // Restarts playback, shows the texture and reapplies the shared mute flag, which may
            // have changed while paused.
            mediaPlayer.start();
            textureView.setAlpha(1);
            setIsMute(VideoItemView.isMute());
            prepareAudio();
        }
    }

    public void setPlaybackAllowed(boolean allowed) {
        // Passing false locks and then calls resume, which returns at once, so playback is neither
        // paused nor started.
        playbackLocked = !allowed;
        resume();
    }

    // Scales the texture so the video fills the view (center crop)
    private void adjustAspectRatio(double videoWidth, double videoHeight) {
        int viewWidth = textureView.getWidth();
        int viewHeight = textureView.getHeight();
        int px = viewWidth / 2;
        int py = viewHeight / 2;

        final Matrix matrix = new Matrix();
        double rw = 1.0f * viewWidth / videoWidth;
        double rh = 1.0f * viewHeight / videoHeight;

        double maxP = Math.max(rw, rh);

        float sx = (float) (maxP / rw);
        float sy = (float) (maxP / rh);

        matrix.setScale(sx, sy, px, py);
        textureView.setTransform(matrix);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setIsMute(boolean isMute) {
        if (isMute) {
            // Volume 0 silences both channels, and 1 restores full volume.
            mediaPlayer.setVolume(0, 0);
        } else {
            mediaPlayer.setVolume(1, 1);
        }
    }

    private void prepareAudio() {
        AudioFocusHelper.requestFocus();
    }
}
