/*
 * Shows a theme category's image and name in a header from view_specialtopicheaderview. initView
 * makes the background white and finds the two views. bindData loads the category image with one
 * random theme drawable as both placeholder and error image, then sets the name. setData simply
 * forwards to bindData.
 */
package com.obraren.callshow.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.bdtracker.ImageLoader;
import com.bytedance.bdtracker.DisplayImageOptions;
import com.bytedance.bdtracker.ThemeColors;
import com.obraren.callshow.R;
import com.obraren.callshow.base.base.BaseView;
import com.obraren.callshow.bean.ThemeClassificationData;

public class SpecialTopicHeaderView extends BaseView {
    private ImageView imageView;
    private TextView typeView;

    public SpecialTopicHeaderView(Context context) {
        super(context);
    }

    public SpecialTopicHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpecialTopicHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        setBackgroundColor(Color.WHITE);
        imageView = findViewById(R.id.specialtopicheaderview_image);
        typeView = findViewById(R.id.specialtopicheaderview_type);
    }

    /**
     * data must not be null, because its image url and name are read directly.
     */
    public void bindData(ThemeClassificationData data) {
        // One drawable is picked per bind, so the placeholder and error image match; a later bind
        // may pick a different one.
        Drawable color = ThemeColors.getRandomDrawable();
        DisplayImageOptions options = new DisplayImageOptions.DisplayOptionsBuilder()
                .placeholder(color)
                .error(color)
                .url(data.getImageUrl())
                .build();
        ImageLoader.getInstance().getLoader().load(imageView, options, imageView.getContext());
        typeView.setText(data.getName());
    }

    public void setData(ThemeClassificationData data) {
        bindData(data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_specialtopicheaderview;
    }
}
