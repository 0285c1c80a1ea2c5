package com.bytedance.bdtracker;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.labo.kaji.relativepopupwindow.RelativePopupWindow;
import com.obraren.callshow.R;

/**
 * The first-run guide of the theme details screen, pointing at the set-show button; shown once.
 */
public class ThemeDetailsGuidelinesPopup extends RelativePopupWindow {
    /**
     * This flag is separate from SpHelper.shouldShowDetailsGuide(); nothing here links the two.
     */
    private static final String KEY_SHOWN = "ThemeDetailsGuidelinesPopup";

    /**
     * True until the guide has been shown once.
     */
    public static boolean shouldShow() {
        return !SpHelper.getBoolean(KEY_SHOWN, false);
    }

    /**
     * Shows the guide above the anchor and marks it shown; returns null once it has been shown.
     */
    @Nullable
    public static ThemeDetailsGuidelinesPopup show(Activity activity, View anchor) {
        if (!shouldShow()) {
            return null;
        }
        // Marked before showing, so if showOnAnchor throws or the window is lost, the guide still
        // counts as shown and does not come back.
        SpHelper.putBoolean(KEY_SHOWN, true);
        ThemeDetailsGuidelinesPopup popup = new ThemeDetailsGuidelinesPopup(activity);
        // Zero offsets put it straight above the anchor, centred on it.
        popup.showOnAnchor(anchor, VerticalPosition.ABOVE, HorizontalPosition.CENTER, 0, 0);
        return popup;
    }

    /**
     * Private, so every popup comes from show() and the flag is always written.
     */
    private ThemeDetailsGuidelinesPopup(Context context) {
        ImageView guideView = new ImageView(context);
        guideView.setImageResource(R.mipmap.ic_details_guideline);
        // A tap on the guide closes it; the screen's dismiss listener then goes on to the setup.
        guideView.setOnClickListener(v -> dismiss());
        setContentView(guideView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
    }
}
