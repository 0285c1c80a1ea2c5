/*
 * Holds tab-bar dimensions: icon size and spacing converted from dp when the class loads. It also
 * holds the big tab item's size, measured once by inflating its layout unconstrained and cached in
 * static fields.
 */
package com.bytedance.bdtracker;

import android.view.LayoutInflater;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.obraren.callshow.R;

public class MainTabSizes {
    private static int iconSizePx = SizeUtils.dp2px(25f);
    private static float spacingPx = SizeUtils.dp2px(12f);

    private static int tabItemHeight;
    private static int tabItemWidth;

    private static void measureTabItem() {
        // A height of 0 means not yet measured, so a layout that measures to 0 is inflated again
        // on each call.
        if (tabItemHeight != 0) {
            return;//已经测量过
        }
        View view = LayoutInflater.from(Utils.getApp()).inflate(R.layout.view_main_tab_item_big, null);
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        tabItemHeight = view.getMeasuredHeight();
        tabItemWidth = view.getMeasuredWidth();
    }

    public static int getTabItemHeight() {
        measureTabItem();
        return tabItemHeight;
    }


    public static float getSpacingPx() {
        return spacingPx;
    }
}
