package com.obraren.callshow.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obraren.callshow.R;

/**
 * Title bar that screens put in their layouts (id action_bar): a back button and a centred title,
 * from R.layout.view_common_action_bar. The back button finishes the host activity until a caller
 * sets its own listener.
 */
public class CommonActionBar extends FrameLayout {
    private ImageView backButton;
    private TextView titleView;

    public CommonActionBar(@NonNull Context context) {
        this(context, null);
    }

    public CommonActionBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonActionBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated into this FrameLayout, so the bar's views are its children and findViewById
        // finds them right away.
        inflate(context, R.layout.view_common_action_bar, this);
        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_action_bar_title);
        // This is only the default; setBackButtonOnClickListener replaces it, and with null a tap
        // does nothing.
        backButton.setOnClickListener(this::finishHost);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTextColor(@ColorInt int color) {
        titleView.setTextColor(color);
    }

    public void setBackButtonImg(@DrawableRes int resId) {
        backButton.setImageResource(resId);
    }

    /**
     * Replaces the default finish; the listener gets the button, whose id is R.id.iv_back.
     */
    public void setBackButtonOnClickListener(View.OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    public ImageView getBackButton() {
        return backButton;
    }

    private void finishHost(View view) {
        // A themed layout wraps the activity in ContextWrappers, so the chain is walked down to it.
        Context context = getContext();
        // Stops at the first Activity, or at a context that is not a ContextWrapper.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // With no activity in the chain, such as an application context, the tap does nothing.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
