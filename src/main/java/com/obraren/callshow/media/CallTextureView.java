package com.obraren.callshow.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * Texture the theme videos play on. It starts transparent, so no black frame shows before the
 * first picture; the player view makes it opaque once the video is prepared.
 */
public class CallTextureView extends TextureView {

    public CallTextureView(Context context) {
        this(context, null);
    }

    public CallTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CallTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Alpha rather than visibility, so the view keeps its place in the layout while hidden.
        setAlpha(0);
    }
}
