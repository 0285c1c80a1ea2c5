package com.bytedance.bdtracker;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;

/**
 * Status bar of an activity's window: its colour, light or dark icons, and whether the content is
 * laid out under a transparent bar.
 */
public class StatusBarUtil {

    /**
     * Paints the status bar with the given colour. Before Android 5.0 the bar has no colour of its
     * own, so nothing changes there.
     */
    public static void setStatusBarColor(Activity activity, @ColorInt int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // setStatusBarColor has no effect while FLAG_TRANSLUCENT_STATUS is set, or without
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * true gives dark status bar icons and text (for a light bar), false gives light ones. Only
     * Android 6.0 and later can switch them. The other system UI flags are kept.
     */
    public static void setStatusBarStyle(Activity activity, boolean lightStatusBar) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            // Starts from the current flags so the layout flags set by setTransparent survive.
            int flags = decorView.getSystemUiVisibility();
            if (lightStatusBar) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }

    /**
     * true lays the content out under a transparent status bar (the top of the content starts at
     * the top of the screen); false gives the bar its own space again. On Android 4.4 the bar
     * can only be made translucent.
     */
    public static void setTransparent(Activity activity, boolean transparent) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = window.getDecorView();
            // LAYOUT_FULLSCREEN draws the content under the bar, and LAYOUT_STABLE keeps the
            // insets fixed. The content must then leave room itself, e.g. getStatusBarHeight.
            int layoutFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            int flags = decorView.getSystemUiVisibility();
            if (transparent) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                decorView.setSystemUiVisibility(flags | layoutFlags);
            } else {
                // Only the layout flags are removed. The bar colour stays transparent until
                // setStatusBarColor paints it again.
                decorView.setSystemUiVisibility(flags & ~layoutFlags);
            }
        } else if (transparent) {
            // Below Android 4.4 this flag does nothing.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Height of the status bar in pixels, as the system declares it; 0 when the system declares
     * none.
     */
    public static int getStatusBarHeight(Resources resources) {
        // This is the value the system declares, not the window's current inset. It is the same
        // while the bar is hidden.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}
