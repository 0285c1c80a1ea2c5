package com.bytedance.bdtracker;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;

import java.util.Random;

/**
 * Placeholder colours shown in place of a theme's cover until the image has loaded.
 */
public class ThemeColors {

    /**
     * getColor maps list positions onto this order, so reordering changes which row gets which
     * colour.
     */
    private static final int[] COLORS = {
            0XFFECB3FF, 0XFFFFDE8C, 0XFFA4E3EA, 0XFFFFB2EA, 0XFFFFADBB, 0XFF98CEFE
    };

    private static final Random random = new Random();

    /**
     * The colour for a list position; positions repeat the colours in turn, so a row keeps the
     * same colour on every rebind. A negative position (no adapter position) wraps round too.
     */
    @ColorInt
    public static int getColor(int position) {
        // With 6 colours: position 7 gives index 1, and -1 gives (-1 + 6) % 6 = 5, the last
        // colour. Java's % is negative for negative positions, hence the second modulo.
        return COLORS[(position % COLORS.length + COLORS.length) % COLORS.length];
    }

    /**
     * One of the colours, picked at random.
     */
    @ColorInt
    public static int getRandomColor() {
        // nextInt(6) gives 0 to 5, so every colour can come up.
        return COLORS[random.nextInt(COLORS.length)];
    }

    /**
     * {@link #getColor(int)} as a drawable.
     */
    public static Drawable getDrawable(int position) {
        return new ColorDrawable(getColor(position));
    }

    /**
     * {@link #getRandomColor()} as a drawable.
     */
    public static Drawable getRandomDrawable() {
        return new ColorDrawable(getRandomColor());
    }
}
