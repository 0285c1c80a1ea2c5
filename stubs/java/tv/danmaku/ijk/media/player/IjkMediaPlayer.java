// Stand-in for ijkplayer's IjkMediaPlayer as VideoPlayerView uses it, played by
// android.media.MediaPlayer. Playback starts by itself once prepared (VideoPlayerView never calls
// start() after prepareAsync(); it pauses in onPrepared if a pause came in while loading), and
// start()/stop() before that are ignored rather than thrown on, since the view calls them freely.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;

public class IjkMediaPlayer extends AbstractMediaPlayer {
    private final MediaPlayer player = new MediaPlayer();
    private boolean prepared;

    public IjkMediaPlayer() {
        player.setOnPreparedListener(mp -> {
            prepared = true;
            player.start();
            notifyOnPrepared();
        });
        // MediaPlayer doesn't report the sample aspect ratio; pixels are taken as square.
        player.setOnVideoSizeChangedListener((mp, width, height) -> notifyOnVideoSizeChanged(width, height, 1, 1));
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void start() {
        if (prepared) {
            player.start();
        }
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void stop() {
        if (prepared) {
            prepared = false;
            player.stop();
        }
    }

    @Override
    public void reset() {
        prepared = false;
        player.reset();
    }

    @Override
    public void release() {
        prepared = false;
        player.release();
    }

    @Override
    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        player.setDataSource(context, uri);
    }

    @Override
    public void prepareAsync() {
        player.prepareAsync();
    }

    @Override
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        player.setVolume(leftVolume, rightVolume);
    }
}
