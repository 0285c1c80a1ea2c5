package com.bytedance.bdtracker;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Plain stand-in for the scene ad SDK's ad worker (shrunk name {@code dak}), written from this
 * app's calls. No ad service is behind it: every load answers "no fill" through
 * {@link AdListener#onAdFailed(String)} on the main thread, so the app's own fallbacks run, and
 * there is never an ad to show or ad data to read.
 */
public class AdController {
    public static final String NO_FILL = "no fill";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;

    public AdController(Activity activity, String adId, AdContainer container, AdListener listener) {
        this(activity, adId, container);
        this.listener = listener;
    }

    public AdController(Activity activity, String adId, AdContainer container) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.post(() -> {
            if (listener != null) {
                listener.onAdFailed(NO_FILL);
            }
        });
    }

    /** Nothing was loaded, so showing fails. */
    public void show() {
        handler.post(() -> {
            if (listener != null) {
                listener.onAdShowFailed();
            }
        });
    }

    public void onVisible() {
        show();
    }

    public AdData getAdData() {
        return null;
    }

    public AdData getNativeAdData() {
        return null;
    }

    /** Drops pending callbacks and the listener; no callback comes after this. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
