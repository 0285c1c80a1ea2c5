/*
 * Shows a one-time tip popup anchored to a view, built from the view_earncashtipsview layout with
 * wrap-content size and no focus or outside touch. show() checks a stored boolean flag and returns
 * null once the flag is set. onClick() sets that flag, so the tip keeps appearing on each show()
 * until some caller invokes onClick().
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow;
import com.obraren.callshow.R;

public class EarnCashTipsPopup extends RelativePopupWindow {
    private View rootView;

    /**
     * 显示提示，点击过后不再显示
     */
    @Nullable
    public static EarnCashTipsPopup show(View anchor) {
        String key = "EarnCashTipsView";
        boolean again = SpHelper.getBoolean(key, false);
        if (again) {
            return null;
        } else {
            // Inflated with the application context, not the anchor's.
            EarnCashTipsPopup tipsView = new EarnCashTipsPopup(Utils.getApp());
            tipsView.showOnAnchor(anchor, 1, 0, SizeUtils.dp2px(0f), SizeUtils.dp2px(0f));
            return tipsView;
        }
    }

    public void onClick() {
        String key = "EarnCashTipsView";
        SpHelper.putBoolean(key, true);
    }

    private EarnCashTipsPopup(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.view_earncashtipsview, null);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(false);
        setOutsideTouchable(false);
    }

    /**
     * INVISIBLE rather than GONE, so the hidden content keeps its space inside the popup.
     */
    public void setVisible(boolean visible) {
        rootView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

}
