/*
 * Covers a container view with a full-size, semi-transparent dark layer that holds a centred guide
 * image; a tap anywhere on the layer removes it again.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obraren.callshow.R;

/**
 * The swipe guide of the theme details screen: a dimmed layer over the screen that goes on a tap.
 */
public class DetailsSlideGuide {

    public static void show(Activity activity, View root) {
        // Only a ViewGroup can take the layer as a child, so any other root, null included, shows
        // nothing.
        if (!(root instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) root;
        FrameLayout layer = new FrameLayout(activity);
        layer.setBackgroundColor(Color.parseColor("#99000000"));
        ImageView guide = new ImageView(activity);
        guide.setImageResource(R.mipmap.ic_details_slide_guide);
        layer.addView(guide, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // With a click listener the layer is clickable, so it takes the taps meant for the views
        // under it until it is removed.
        layer.setOnClickListener(v -> parent.removeView(layer));
        parent.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
