package com.obraren.callshow.base.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * ConstraintLayout that inflates getLayoutId into itself when constructed, then calls initView and
 * initAttributes; clicks on children bound with {@link #setOnClickListener(int)} reach
 * {@link #onClick(int)}.
 */
public abstract class BaseConstraintLayout extends ConstraintLayout implements View.OnClickListener {

    public BaseConstraintLayout(Context context) {
        this(context, null);
    }

    public BaseConstraintLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors pass through here, so the layout is inflated only once and
     * initView always runs before initAttributes.
     */
    public BaseConstraintLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attached to this view, so the layout's views become children of this layout before
        // initView looks them up.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        initView(context, attrs);
        initAttributes(context, attrs);
    }

    public abstract int getLayoutId();

    /**
     * Looks up the inflated children. Runs from the constructor, so subclass fields with
     * initializers are not set yet.
     */
    public void initView(Context context, @Nullable AttributeSet attrs) {
    }

    /**
     * Reads the XML attributes; runs after initView.
     */
    public void initAttributes(Context context, @Nullable AttributeSet attrs) {
    }

    /**
     * Makes clicks on the child with this id call {@link #onClick(int)}; a missing child is
     * ignored.
     */
    public void setOnClickListener(@IdRes int viewId) {
        // This overload takes an id, not a listener, so it binds a child rather than this layout.
        View view = findViewById(viewId);
        if (view != null) {
            view.setOnClickListener(this);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The subclass handler runs first; the click is tracked after it returns.
        onClick(v.getId());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public abstract void onClick(@IdRes int id);
}
