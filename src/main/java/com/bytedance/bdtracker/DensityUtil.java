/*
 * Converts sizes with the display metrics of the given context's resources, rounding results to
 * whole units.
 */
package com.bytedance.bdtracker;

import android.content.Context;

/**
 * 尺寸单位转换
 */
public class DensityUtil {

    /**
     * dp 转 px，四舍五入
     */
    public static int dp2px(Context context, int dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Math.round rounds halves up: 10 dp at density 2.75 is 27.5, giving 28 px.
        return Math.round(dpValue * density);
    }

    /**
     * px 转 sp，四舍五入
     */
    public static int px2sp(Context context, float pxValue) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return Math.round(pxValue / scaledDensity);
    }
}
