package com.obraren.callshow.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;

/**
 * On/off switch drawn as a rounded track with a round thumb: off puts the thumb at the left on
 * the off colour, on puts it at the right on the on colour. It does not toggle itself; the owner
 * sets the state.
 */
public class Switch extends View {

    private static final int DEFAULT_WIDTH_DP = 44;
    private static final int DEFAULT_HEIGHT_DP = 24;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF trackRect = new RectF();

    private int offColor = Color.parseColor("#cac9c9");
    private int onColor = Color.parseColor("#00acff");
    private int offThumbColor = Color.WHITE;
    private int onThumbColor = Color.WHITE;
    private boolean checked;

    public Switch(Context context) {
        this(context, null);
    }

    public Switch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Switch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param offColor      track colour when off
     * @param onColor       track colour when on
     * @param offThumbColor thumb colour when off
     * @param onThumbColor  thumb colour when on
     */
    public void setColors(@ColorInt int offColor, @ColorInt int onColor,
                          @ColorInt int offThumbColor, @ColorInt int onThumbColor) {
        this.offColor = offColor;
        this.onColor = onColor;
        this.offThumbColor = offThumbColor;
        this.onThumbColor = onThumbColor;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Redraws only when the state changes. No listener is called, because the switch has none.
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default is 44 by 24 dp, which is 132 by 72 px at density 3. An exact spec from the
        // parent wins, and an AT_MOST spec caps the size.
        int width = resolveSize(Math.round(DEFAULT_WIDTH_DP * density), widthMeasureSpec);
        int height = resolveSize(Math.round(DEFAULT_HEIGHT_DP * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        // Skips drawing when padding leaves no room or the view has not been laid out.
        if (right <= left || height <= 0) {
            return;
        }
        float radius = height / 2f;

        trackRect.set(left, top, right, bottom);
        paint.setColor(checked ? onColor : offColor);
        canvas.drawRoundRect(trackRect, radius, radius, paint);

        // The thumb sits inside the track with a margin of one tenth of the height.
        float inset = height / 10f;
        float thumbRadius = radius - inset;
        // The thumb's centre is one radius in from the track's end, so the thumb stays centred in
        // the rounded cap. For example, a height of 48 px gives a radius of 24, an inset of 4.8
        // and a thumb radius of 19.2.
        float centerX = checked ? right - radius : left + radius;
        paint.setColor(checked ? onThumbColor : offThumbColor);
        canvas.drawCircle(centerX, top + radius, thumbRadius, paint);
    }
}
