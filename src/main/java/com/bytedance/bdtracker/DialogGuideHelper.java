package com.bytedance.bdtracker;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.obraren.callshow.R;

/**
 * The guide shown over the set-theme dialog: a pointer on its confirm button.
 */
public class DialogGuideHelper {

    /**
     * Points at the dialog's confirm button; tapping the pointer closes it and presses the button.
     */
    public static void showGuide(Activity activity, View dialogView) {
        View sureButton = dialogView.findViewById(R.id.btn_sure);
        // Without the button there is nothing to point at, so no guide is shown.
        if (activity == null || sureButton == null) {
            return;
        }
        ImageView pointer = new ImageView(activity);
        pointer.setImageResource(R.mipmap.ic_dialog_guide_pointer);
        PopupWindow popup = new PopupWindow(pointer, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A touch outside the pointer dismisses it without pressing the button.
        popup.setOutsideTouchable(true);
        pointer.setOnClickListener(v -> {
            popup.dismiss();
            sureButton.performClick();
        });
        // Wait for the dialog's first layout, so the button has its place on screen.
        sureButton.post(() -> popup.showAsDropDown(sureButton, sureButton.getWidth() / 2, -sureButton.getHeight() / 2));
    }
}
