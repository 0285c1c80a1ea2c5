package com.obraren.callshow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Ad slot of the after-call card (IdleView): holds the ad view an ad renders into it and reports
 * taps on it. It is shown only while it holds an ad; with no ad in it (the ad SDK has none to
 * give) it stays gone and the card shows without it.
 */
public class AdView extends FrameLayout {
    private OnAdClickListener onAdClickListener;

    public AdView(@NonNull Context context) {
        this(context, null);
    }

    public AdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The whole slot is the tap target; a child with its own click listener takes its own taps
        // instead.
        setOnClickListener(this::dispatchAdClick);
    }

    /**
     * The listener hears every tap on the slot; null stops the reports.
     */
    public void setOnClick(OnAdClickListener listener) {
        onAdClickListener = listener;
    }

    private void dispatchAdClick(View view) {
        if (onAdClickListener != null) {
            onAdClickListener.onAdClick();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A slot inflated without children never gets onViewAdded, so this hides it from the
        // start.
        updateVisibility();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        updateVisibility();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        updateVisibility();
    }

    private void updateVisibility() {
        // GONE rather than INVISIBLE, so an empty slot takes no room in the card.
        setVisibility(getChildCount() > 0 ? VISIBLE : GONE);
    }

    public interface OnAdClickListener {
        void onAdClick();
    }
}
