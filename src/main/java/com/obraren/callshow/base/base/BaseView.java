package com.obraren.callshow.base.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * Custom view that inflates getLayoutId into itself when constructed and then calls initView.
 */
public abstract class BaseView extends FrameLayout {

    public BaseView(Context context) {
        this(context, null);
    }

    public BaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attached to this view, so the layout's children exist when initView looks them up.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        initView();
    }

    /**
     * Runs from the constructor, so subclass fields with initializers are not set yet.
     */
    public abstract void initView();

    public abstract int getLayoutId();
}
