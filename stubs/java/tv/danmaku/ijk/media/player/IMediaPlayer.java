// Stand-in for ijkplayer's IMediaPlayer as VideoPlayerView uses it: looping playback of a Uri onto
// a Surface, with prepared and video-size callbacks.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;

public interface IMediaPlayer {

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    boolean isPlaying();

    void start();

    void pause();

    void stop();

    void reset();

    void release();

    void setLooping(boolean looping);

    void setDataSource(Context context, Uri uri) throws IOException;

    void prepareAsync();

    void setSurface(Surface surface);

    void setVolume(float leftVolume, float rightVolume);
}
