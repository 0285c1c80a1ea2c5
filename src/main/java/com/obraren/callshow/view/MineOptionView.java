/*
 * Option row built on BaseConstraintLayout from item_mine_ad, showing an image, a tag label and a
 * text. initAttributes sets the starting content from XML attributes, and the setters and
 * loadAdImage replace it at runtime. startPulseAnimation builds a looping scale animation on the
 * tag once and reuses it. A detach cancels the pulse, and the next attach starts it again.
 */
package com.obraren.callshow.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.bdtracker.ImageLoader;
import com.obraren.callshow.R;
import com.obraren.callshow.base.base.BaseConstraintLayout;

public class MineOptionView extends BaseConstraintLayout {
    private ImageView adImageView;
    private TextView adTagView;
    private TextView adTextView;
    private AnimatorSet pulseAnimator;

    public MineOptionView(Context context) {
        this(context, null);
    }

    public MineOptionView(Context context, @androidx.annotation.Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineOptionView(Context context, @androidx.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initAttributes(Context context, @androidx.annotation.Nullable AttributeSet attrs) {

        // The views are found before the attributes are read, because each attribute case writes
        // straight into them.
        adTagView = findViewById(R.id.tv_mine_ad_tag);
        adImageView = findViewById(R.id.iv_mine_ad);
        adTextView = findViewById(R.id.tv_mine_ad);


        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MineOptionView);
        if (ta != null) {

            // Only attributes set in XML are visited; an unset tag keeps its layout visibility,
            // while an empty tag string hides it.
            for (int i = 0; i < ta.getIndexCount(); i++) {
                int attr = ta.getIndex(i);
                switch (attr) {
                    case R.styleable.MineOptionView_optionTextTag:
                        String tagText = ta.getString(attr);
                        if (!TextUtils.isEmpty(tagText)) {
                            adTagView.setText(tagText);
                            adTagView.setVisibility(VISIBLE);
                        } else {
                            adTagView.setVisibility(GONE);
                        }
                        break;
                    case R.styleable.MineOptionView_optionImage:
                        // A result of -1 means no resource was given, and the current image is
                        // kept.
                        int res = ta.getResourceId(attr, -1);
                        if (res != -1) {
                            adImageView.setImageResource(res);
                        }
                        break;
                    case R.styleable.MineOptionView_optionText:
                        String text = ta.getString(attr);
                        if (!TextUtils.isEmpty(text)) {
                            adTextView.setText(text);
                        }
                        break;
                }
            }

            // Returns the array to the system pool; ta must not be used after this call.
            ta.recycle();
        }
    }


    public void loadAdImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Empty or null urls are skipped, so the current image stays.
            ImageLoader.loadImage(adImageView, url, adImageView.getContext());
        }
    }

    public void setAdImageResource(int resId) {
        // Only positive ids are applied; zero or a negative id leaves the image unchanged.
        if (resId > 0) {
            adImageView.setImageResource(resId);
        }
    }

    public void setAdTag(String text) {
        // Unlike setAdText, an empty value here hides the tag instead of leaving it as it is.
        if (!TextUtils.isEmpty(text)) {
            adTagView.setText(text);
            adTagView.setVisibility(VISIBLE);
        } else {
            adTagView.setVisibility(GONE);
        }
    }

    public void setAdText(String text) {
        if (!TextUtils.isEmpty(text)) {
            adTextView.setText(text);
        }
    }

    public void startPulseAnimation() {
        // The set is built on the first call only; later calls restart the same set.
        if (pulseAnimator == null) {
            pulseAnimator = new AnimatorSet();

            pulseAnimator.setInterpolator(new LinearInterpolator());
            pulseAnimator.setDuration(800);

            // Each axis swings 0.8 to 1.2 and back forever over 800 ms per half cycle, so the tag
            // pulses while the view is attached.
            ObjectAnimator scaleXAnimtor = ObjectAnimator.ofFloat(adTagView, "scaleX", new float[]{0.8f, 1.2f});
            scaleXAnimtor.setRepeatCount(ObjectAnimator.INFINITE);
            scaleXAnimtor.setRepeatMode(ObjectAnimator.REVERSE);
            ObjectAnimator scaleYAnimtor = ObjectAnimator.ofFloat(adTagView, "scaleY", new float[]{0.8f, 1.2f});
            scaleYAnimtor.setRepeatCount(ObjectAnimator.INFINITE);
            scaleYAnimtor.setRepeatMode(ObjectAnimator.REVERSE);

            // Both axes run together, so the tag scales evenly.
            pulseAnimator.play(scaleXAnimtor).with(scaleYAnimtor);
        }

        pulseAnimator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A pulse stopped by a detach starts again on the next attach.
        if (pulseAnimator != null && !pulseAnimator.isStarted()) {
            pulseAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (pulseAnimator != null) {
            // cancel stops the set but keeps it, so onAttachedToWindow can start it again.
            pulseAnimator.cancel();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_mine_ad;
    }

    @Override
    public void onClick(int id) {

    }
}
