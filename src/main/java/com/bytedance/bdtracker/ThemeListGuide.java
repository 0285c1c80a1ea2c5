package com.bytedance.bdtracker;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.obraren.callshow.R;
import com.obraren.callshow.base.bean.ThemeData;

/**
 * The theme list's first-run guide: dims the screen, shows the first theme's cover over its cell
 * with a pulsing hand on it, and a tap opens that theme. It is shown once.
 */
public class ThemeListGuide {
    private static final String KEY_SHOW = "ThemeListGuide";

    /**
     * Whether the guide has still to be shown.
     */
    public static boolean shouldShow() {
        return SpHelper.getBoolean(KEY_SHOW, true);
    }

    /**
     * Shows the guide over the list's first cell; a tap removes it and runs onClick. Nothing is
     * shown while the first cell is not laid out.
     */
    public static void show(Activity activity, RecyclerView list, ThemeData theme, Runnable onClick) {
        // Without a layout manager there is no cell to find.
        if (activity == null || activity.isFinishing() || list.getLayoutManager() == null) {
            return;
        }
        // Null while position 0 is scrolled away or not laid out yet, e.g. before the list's first
        // layout.
        View item = list.getLayoutManager().findViewByPosition(0);
        if (item == null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The cover and hand casts below need the guide layout's root to be a FrameLayout.
        View guide = LayoutInflater.from(activity).inflate(R.layout.view_theme_list_guide, content, false);

        int[] itemLocation = new int[2];
        int[] contentLocation = new int[2];
        item.getLocationInWindow(itemLocation);
        content.getLocationInWindow(contentLocation);
        // The cell's offset within the content, from two window positions. A cell at (24, 300) in
        // content at (0, 72) gives margins 24 and 228.
        int left = itemLocation[0] - contentLocation[0];
        int top = itemLocation[1] - contentLocation[1];

        ImageView cover = guide.findViewById(R.id.theme_list_guide_cover);
        FrameLayout.LayoutParams coverParams = (FrameLayout.LayoutParams) cover.getLayoutParams();
        coverParams.width = item.getWidth();
        coverParams.height = item.getHeight();
        coverParams.leftMargin = left;
        coverParams.topMargin = top;
        cover.setLayoutParams(coverParams);
        ImageLoader.loadImage(activity, cover, theme.getImageUrl(), theme.getCoverColor());

        ImageView hand = guide.findViewById(R.id.theme_list_guide_hand);
        FrameLayout.LayoutParams handParams = (FrameLayout.LayoutParams) hand.getLayoutParams();
        // Centres the hand on the cell. Cell width 300 and hand width 80 gives left + 110. The
        // layout must give the hand fixed pixel sizes, because WRAP_CONTENT (-2) or MATCH_PARENT
        // (-1) would skew this.
        handParams.leftMargin = left + (item.getWidth() - handParams.width) / 2;
        handParams.topMargin = top + (item.getHeight() - handParams.height) / 2;
        hand.setLayoutParams(handParams);
        // From 100% down to 80% about its centre, 600 ms each way, going back and forth until
        // cleared.
        ScaleAnimation pulse = new ScaleAnimation(1f, 0.8f, 1f, 0.8f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulse.setDuration(600L);
        pulse.setRepeatCount(Animation.INFINITE);
        pulse.setRepeatMode(Animation.REVERSE);

        guide.setOnClickListener(v -> {
            hand.clearAnimation();
            // The guide is gone before onClick runs, so the theme opens over a clear screen.
            content.removeView(guide);
            onClick.run();
        });
        content.addView(guide);
        hand.startAnimation(pulse);
        // Marked only once the guide is really on screen. The early returns above leave it to be
        // tried again.
        SpHelper.putBoolean(KEY_SHOW, false);
    }
}
