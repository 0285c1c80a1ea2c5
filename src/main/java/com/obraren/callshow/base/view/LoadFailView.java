package com.obraren.callshow.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.obraren.callshow.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * Shown in place of content that failed to load; a tap on its retry button calls the refresh
 * listener. It starts hidden.
 */
public class LoadFailView extends FrameLayout {

    private OnRefreshListener onRefreshListener;

    public LoadFailView(Context context) {
        this(context, null);
    }

    public LoadFailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadFailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_load_fail, this, true);
        // The listener is read when the button is tapped, so setOnRefreshListener may be called
        // after this.
        findViewById(R.id.load_fail_retry).setOnClickListener(this::onRetryClick);
        // Clickable so taps on the failed state do not reach the content under it.
        setClickable(true);
        // Starts hidden; show and hide only change visibility, and the listener is kept.
        setVisibility(GONE);
    }

    private void onRetryClick(View view) {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
        // The tap is tracked even when no refresh listener is set.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Called when the retry button is tapped.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }
}
