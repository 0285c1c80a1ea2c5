package com.bytedance.bdtracker;

/**
 * Plain stand-in for the scene ad SDK's ad worker listener (shrunk names {@code dam} and its
 * no-op base {@code cwu}), written from this app's calls: every callback does nothing unless
 * overridden.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailed(String msg) {
    }

    public void onAdClicked() {
    }

    public void onAdShowed() {
    }

    public void onAdShowFailed() {
    }

    public void onAdClosed() {
    }

    public void onVideoFinished() {
    }

    public void onRewarded() {
    }

    public void onSkipped() {
    }
}
