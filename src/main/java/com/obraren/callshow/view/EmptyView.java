package com.obraren.callshow.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.obraren.callshow.R;

/**
 * Picture shown in place of a list that has nothing in it (MineLikeActivity shows it when no theme
 * is liked). Without a picture from the layout it shows R.drawable.ic_empty_view, centred at its
 * own size.
 */
public class EmptyView extends AppCompatImageView {

    public EmptyView(@NonNull Context context) {
        this(context, null);
    }

    public EmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A src from the layout is applied in the super constructor, so a picture set there is
        // kept.
        if (getDrawable() == null) {
            setImageResource(R.drawable.ic_empty_view);
            // CENTER_INSIDE never scales the picture up; it scales it down only when the view is
            // smaller.
            setScaleType(ScaleType.CENTER_INSIDE);
        }
    }
}
