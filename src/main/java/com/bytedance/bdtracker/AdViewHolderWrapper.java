/*
 * Ties an ad loaded for a list item to that item's view holder, so that when the ad loads, its
 * title is written into the item's ad title view. The constructor installs a wrapping listener
 * that forwards most callbacks to the caller's listener. A visibility gate lets the parent's
 * onVisible run only once, on the second visibility signal.
 */
package com.bytedance.bdtracker;

import android.app.Activity;

import com.chad.library.adapter.base.BaseViewHolder;
import com.obraren.callshow.R;

/**
 * 列表条目中的广告，加载完成后把广告标题写入条目
 */
public class AdViewHolderWrapper extends AdController {

    private BaseViewHolder viewHolder;

    /**
     * Set by the first onVisible call, so the next call is the one that reaches the parent.
     */
    private boolean wasVisible = false; //是否被可见过
    /**
     * Latches after the parent's onVisible has run, so every later call does nothing.
     */
    private boolean hasShown = false; //是否已经展示过

    public AdViewHolderWrapper(Activity mActivity, String source, AdContainer container,
                               BaseViewHolder vh, AdListener listener) {
        super(mActivity, source, container);
        this.viewHolder = vh;
        setAdListener(wrapListener(listener));
    }

    /**
     * 第一次调用被忽略，第二次调用时才回调父类，且只回调一次
     */
    @Override
    public void onVisible() {
        // First call only sets wasVisible, the second forwards and sets hasShown, and later calls
        // do nothing; a completed load counts as one of these calls.
        if (wasVisible && !hasShown) {
            super.onVisible();
            hasShown = true;
        }
        wasVisible = true;
    }

    private AdListener wrapListener(AdListener callerListener) {
        return new AdListener() {
            @Override
            public void onSkipped() {
            }

            @Override
            public void onAdLoaded() {
                callerListener.onAdLoaded();
                // If the item was already reported visible once, this call triggers the parent's
                // onVisible.
                AdViewHolderWrapper.this.onVisible();
                AdData data1 = AdViewHolderWrapper.this.getAdData();
                // Without ad data the title view is left unchanged.
                if (data1 != null) {
                    viewHolder.setText(R.id.item_advertisement_title, data1.getTitle());
                }
            }

            @Override
            public void onAdFailed(String msg) {
                callerListener.onAdFailed(msg);
            }

            @Override
            public void onAdClicked() {
                callerListener.onAdClicked();
            }

            @Override
            public void onAdShowed() {
                callerListener.onAdShowed();
            }

            @Override
            public void onAdShowFailed() {
                callerListener.onAdShowFailed();
            }

            @Override
            public void onAdClosed() {
                callerListener.onAdClosed();
            }

            @Override
            public void onVideoFinished() {
                callerListener.onVideoFinished();
            }

            @Override
            public void onRewarded() {
                callerListener.onRewarded();
            }
        };
    }
}
