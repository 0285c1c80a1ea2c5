package com.obraren.callshow.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Surface for the incoming-call video. Once the video size is known it measures itself to the
 * video's aspect ratio, large enough to cover the space it is given (centre crop; the parent
 * centres it and clips the overflow).
 */
public class CallSurfaceView extends SurfaceView {

    private int videoWidth;
    private int videoHeight;

    public CallSurfaceView(Context context) {
        super(context);
    }

    public CallSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CallSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Zero or negative sizes turn the aspect fitting off, and the view then measures like a plain
     * SurfaceView.
     */
    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Starts from the size the parent offers; under UNSPECIFIED it is the video size instead.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0) {
            // The larger of the two scales makes the video cover the whole area.
            float scale = Math.max((float) width / videoWidth, (float) height / videoHeight);
            // E.g. a 720x1280 video in 1080x1080: the scales are 1.5 and 0.84, 1.5 wins, and it
            // measures 1080x1920.
            width = Math.round(videoWidth * scale);
            height = Math.round(videoHeight * scale);
        }
        setMeasuredDimension(width, height);
    }
}
